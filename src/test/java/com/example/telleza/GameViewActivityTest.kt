/*
 * Supplies ViewTestKit, which holds helpers to poll while moving the clock, to run a one-handler
 * HTTP server and to read Bugfender's log lines, and tests GameViewActivity, which is opened by
 * its "gameCode" extra. The tests cover the game's details and player list and a server error that
 * closes the screen. They also cover sharing to Facebook, WhatsApp and Instagram with and without
 * those apps installed, claiming a game with a session, and the review dialog with its errors.
 * Malformed answers are reported and then either skipped or make the view close. When an answer
 * must be shaped by hand, a server from fakeServer replaces AppTest's CloudServer, and the test
 * stops it in finally.
 */
package com.example.telleza

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.sun.net.httpserver.HttpServer
import com.example.telleza.ViewTestKit.bugfenderLog
import com.example.telleza.ViewTestKit.fakeServer
import com.example.telleza.ViewTestKit.settle
import com.telleza.my.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

/** Helpers shared by the game and arena view tests. */
object ViewTestKit {
    /** Like waitUntil, but also moves the clock on, so delayed posts (toasts, dialogs, Picasso) run. */
    fun AppTest.settle(condition: () -> Boolean) =
        waitUntil { condition() || run { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); false } }

    /** A tiny server on 127.0.0.1 answering each call with answer(call name); the app is pointed at it. */
    fun fakeServer(answer: (String) -> String): HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
            // Every call shares the "/f/" context, and the call name is the path after that
            // prefix: "/f/getGame" gives "getGame".
            createContext("/f/") { ex ->
                ex.requestBody.use { it.readBytes() }
                val bytes = answer(ex.requestURI.path.removePrefix("/f/")).toByteArray()
                // Passing bytes.size fixes the response length, so the body is sent whole rather
                // than chunked.
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            // Port 0 at creation lets the system pick a free port, which address.port reads once
            // the server has started.
            start()
            // base_url is static, so every later request of the app goes here, including requests
            // from activities opened after this, until AppTest's @Before sets base_url again.
            NetworkManager.base_url = "http://127.0.0.1:${address.port}/f/"
        }

    /**
     * Returns the message of each line that ShadowLog recorded under the "Bugfender" tag, in the
     * order logged.
     */
    fun bugfenderLog() = ShadowLog.getLogsForTag("Bugfender").map { it.msg }
}

class GameViewActivityTest : AppTest() {

    /** Picasso's singleton would outlive the test, with its loader threads stopped: a fresh one per test, as per app start. */
    @Before
    fun freshPicasso() = Picasso::class.java.getDeclaredField("singleton").run { isAccessible = true; set(null, null) }

    /**
     * Only the game code is passed; a session exists only if the test logged in first.
     */
    private fun open(code: String): GameViewActivity =
        Robolectric.buildActivity(GameViewActivity::class.java, Intent(app, GameViewActivity::class.java).putExtra("gameCode", code)).setup().get()

    /**
     * A filled player list is taken as the sign that the game answer has been applied.
     */
    private fun openLoaded(code: String) = open(code).also { a -> waitUntil { a.findViewById<LinearLayout>(R.id.listName).childCount > 0 } }

    private fun GameViewActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun GameViewActivity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Adds an activity "<pkg>.Share" with an ACTION_SEND filter for the given type to the shadow
     * package manager. After this, the share button for that package starts an activity instead of
     * showing the not-installed dialog.
     */
    private fun install(pkg: String, type: String) = shadowOf(app.packageManager).run {
        val component = ComponentName(pkg, "$pkg.Share")
        addActivityIfNotPresent(component)
        addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_SEND).apply { addDataType(type); addCategory(Intent.CATEGORY_DEFAULT) })
    }

    /**
     * Reads a TextView in the most recently shown dialog; it throws if no dialog has been shown
     * yet.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun gameViewShowsThePlayersGameAndAServerErrorCloses() {
        val a = openLoaded("k3muz9f8")
        assertEquals("NOVA", a.text(R.id.txtPlayerName))
        // The start date is shown in day, month name and year form, with a prefix in this field
        // only.
        assertEquals("Played on 10 May 2024", a.text(R.id.txtDatePlayed))
        assertEquals(listOf("1", "8420", "Red", "412", "23%"), listOf(R.id.txtRank1, R.id.txtScore1, R.id.txtTeam, R.id.txtShots1, R.id.txtAccuracy1).map { a.text(it) })
        assertEquals(listOf("Friday Night Ops", "Team", "15", "10 May 2024", "Lasergame Amsterdam", "Amsterdam, Netherlands"),
            listOf(R.id.txtGameName, R.id.txtGameType, R.id.txtGameTime, R.id.txtDate, R.id.txtArena, R.id.txtLocation).map { a.text(it) })
        val names = a.findViewById<LinearLayout>(R.id.listName)
        assertEquals(listOf("NOVA", "VIPER", "Dutchie", "Mr Pink"), (0 until names.childCount).map { (names.getChildAt(it) as TextView).text.toString() })
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.gamePhotoBlock).visibility)
        // A second game shows "Solo", so the type text comes from each game and is not fixed.
        assertEquals("Solo", openLoaded("vcgon9ap").text(R.id.txtGameType))

        // No game has this code, so the server's error text reaches the toast and the view
        // finishes.
        val missing = open("zzzzzzzz")
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Game not found", ShadowToast.getTextOfLatestToast())
        assertTrue(missing.isFinishing)
    }

    @Test
    fun sharingUsesFacebookWhatsappAndInstagramOrSaysTheyAreMissing() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET) // granted at install on a device
        val a = openLoaded("k3muz9f8")
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnClaimGame).visibility)

        a.click(R.id.btnShareFacebook)
        val facebook = shadowOf(a).nextStartedActivity
        assertEquals("com.facebook.FacebookActivity", facebook.component!!.className)
        // The share arguments travel in a nested "params" bundle; the link is the game's page,
        // ending in the game code.
        val args = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")!!
        assertEquals("https://portal.example/game/k3muz9f8", args.getBundle("params")!!.getString("link"))

        a.click(R.id.btnShareWhatsapp)
        // Before the package is added, the click only shows the not-installed dialog and starts
        // nothing.
        assertEquals(a.getString(R.string.dialog_title_whatsapp_not_installed), dialogText(R.id.alertTitle))
        install("com.whatsapp", "text/plain")
        a.click(R.id.btnShareWhatsapp)
        val whatsapp = shadowOf(a).nextStartedActivity
        assertEquals("com.whatsapp", whatsapp.`package`)
        // The text is the link, a blank line, and then a sentence with the rank as an ordinal and
        // the arena name.
        assertEquals("https://portal.example/game/k3muz9f8\n\nI finished 1st at Lasergame Amsterdam!", whatsapp.getStringExtra(Intent.EXTRA_TEXT))

        a.click(R.id.btnShareInstagram)
        assertEquals(a.getString(R.string.dialog_title_instagram_not_installed), dialogText(R.id.alertTitle))
        install("com.instagram.android", "image/*")
        // The game photo is on portal.example, a name that never resolves: the load fails and the app shows the generic toast.
        a.click(R.id.btnShareInstagram)
        System.gc() // the load must survive a collection (Picasso holds its target weakly)
        // settle moves the clock so that the failed photo load is delivered and the app can show
        // its toast.
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(a.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast())

        // A game without photos (Blaze's, claimed) shares the bundled image.
        val b = openLoaded("2wauxsg4")
        b.click(R.id.btnShareInstagram)
        System.gc()
        // peek leaves the intent queued, so the next line can still take it.
        settle { shadowOf(b).peekNextStartedActivity() != null }
        val instagram = shadowOf(b).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, instagram.action)
        assertEquals("image/*", instagram.type)
        // The stream is an android.resource URI made from the package name and the drawable's id.
        assertEquals("android.resource://com.telleza.my/" + R.drawable.social_img, instagram.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString())
    }

    @Test
    fun claimWithASessionReopensTheGameAsClaimed() {
        val token = logIn("Hc3pL9tZr5YwQ1nB7kXe2VmA0dJs") // Ghost
        // For this account the game can be claimed, so the claim button shows and the WhatsApp
        // button is hidden.
        val a = openLoaded("su7nxou2")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.btnClaimGame).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnShareWhatsapp).visibility)
        a.click(R.id.btnClaimGame)
        // The claim request runs first, and the new activity starts only after its answer.
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val next = shadowOf(a).nextStartedActivity
        assertEquals(GameViewActivity::class.java.name, next.component!!.className)
        // The game is reopened with the same code and the old screen finishes, so only the claimed
        // view remains.
        assertEquals("su7nxou2", next.getStringExtra("gameCode"))
        assertTrue(a.isFinishing)
        // Asking the server again as the same account returns can_claim false, which shows the
        // claim was stored.
        assertFalse(call("getGame", JSONObject().put("game_code", "su7nxou2"), token).getJSONObject("result").getBoolean("can_claim"))
    }

    @Test
    fun reviewDialogSendsTheStarsDoubledAndShowsErrorsInside() {
        val token = logIn("q7VbN2xkT0aPz4RmW8sLc1EyH5u3") // Nova
        val a = openLoaded("k3muz9f8")
        // The review dialog opens by itself after the game loads for this account, and settle
        // moves the clock until it shows.
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(a.getString(R.string.dialog_title_review), dialogText(R.id.alertTitle))
        val input = dialog.findViewById<EditText>(R.id.dialogMultilineInput)
        // single() fails if the input has any filter besides the 140-character limit.
        assertEquals(140, (input.filters.single() as InputFilter.LengthFilter).max)
        val done = dialog.findViewById<Button>(R.id.positiveButton)

        // An empty review is refused with the app's own message, shown inside the dialog.
        done.performClick()
        assertEquals(a.getString(R.string.error_review_too_short), dialogText(R.id.alertError))

        input.setText("Great arena")
        dialog.findViewById<RatingBar>(R.id.alertRating).rating = 3f
        NetworkManager.SetSessionToken(null) // the session is lost: the server's message shows in the dialog
        done.performClick()
        // The button is disabled while the request runs, so its re-enabling means the answer has
        // arrived.
        waitUntil { done.isEnabled }
        assertEquals("You need to log in first", dialogText(R.id.alertError))
        assertTrue(dialog.isShowing)

        NetworkManager.SetSessionToken(token)
        done.performClick()
        // The success dialog replaces the review dialog, so the wait lasts until a different
        // dialog is the latest.
        settle { ShadowDialog.getLatestDialog() !== dialog }
        assertFalse(dialog.isShowing)
        assertEquals(a.getString(R.string.dialog_title_success), dialogText(R.id.alertTitle))
        // The 3 stars chosen above are sent doubled as 6, and the arena's average then reads 6.0.
        assertEquals(6.0, call("getArena", JSONObject().put("arena_friendly_name", "lasergame-amsterdam")).getJSONObject("result").getDouble("average_rating"), 0.0)
    }

    @Test
    fun malformedPlayersAreReportedAndSkippedAndAMissingViewerCloses() {
        // App start set up Bugfender, which logged its init line with the package name and
        // installed its uncaught exception handler.
        assertTrue(bugfenderLog().contains("init com.telleza.my"))
        assertTrue(Thread.getDefaultUncaughtExceptionHandler()!!.javaClass.name.startsWith("com.bugfender.sdk.Bugfender"))

        // The game answer is fetched from CloudServer first, then altered and served from the
        // fakeServer below.
        val game = call("getGame", JSONObject().put("game_code", "k3muz9f8")).getJSONObject("result")
        // put(1, …) replaces the second player entry with a string.
        game.getJSONArray("players").put(1, "not a player")
        // Every call gets this same game, whatever the code asked for.
        val fake = fakeServer { _ -> JSONObject().put("status", "success").put("result", game).toString() }
        try {
            val a = openLoaded("k3muz9f8")
            val names = a.findViewById<LinearLayout>(R.id.listName)
            // The malformed entry is dropped from the list and the other players keep their order.
            assertEquals(listOf("NOVA", "Dutchie", "Mr Pink"), (0 until names.childCount).map { (names.getChildAt(it) as TextView).text.toString() })
            assertTrue(bugfenderLog().any { it.startsWith("issue: Android JSON error") && it.contains("players[1] is not a json object") })

            // A code that is in no player entry of the game: the generic toast and the view closes.
            val b = open("exmrpykr")
            // The server answered with success here, so the toast is the generic error and not a
            // server message.
            settle { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(a.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast())
            assertTrue(b.isFinishing)

            // A start time the app cannot read is reported and the view closes.
            game.put("started_at", "")
            val c = open("k3muz9f8")
            // Only finishing is awaited here; this case shows no toast to check.
            settle { c.isFinishing }
            // The report names the call, the field path and the date pattern the app expects.
            assertTrue(bugfenderLog().any { it.startsWith("issue: Android formatting issue") && it.endsWith("getGame: result->started_at is not the expected date format (yyyy-MM-dd HH:mm:ss)") })
        } finally {
            fake.stop(0)
        }
    }
}

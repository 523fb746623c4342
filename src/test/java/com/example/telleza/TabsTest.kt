/*
 * Checks the main screen's tabs and its settings page against server data, reading list rows
 * through each list's own adapter. mainOn builds MainActivity, selects a tab in the bottom
 * navigation and idles the main looper. waitUntil then holds until network answers have been
 * drawn. pull starts a refresh by calling the listener stored inside SwipeRefreshLayout, and pick
 * drives the number-picker dialog behind the filter buttons. Tests that need broken, empty or
 * held-back answers swap in fakeServer and stop it in a finally block, whatever the outcome.
 */
package com.example.telleza

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.example.telleza.ViewTestKit.bugfenderLog
import com.example.telleza.ViewTestKit.fakeServer
import com.telleza.my.R
import com.android.volley.RequestQueue
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class TabsTest : AppTest() {
    /**
     * The account id passed to logIn, whose profile and games several tests check.
     */
    private val nova = "q7VbN2xkT0aPz4RmW8sLc1EyH5u3"

    private fun mainOn(tab: Int): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting selectedItemId selects the tab as a tap on it would.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The texts of each row, as the list's own adapter draws it. */
    private fun rows(list: ListView, vararg ids: Int): List<List<String>> = (0 until (list.adapter?.count ?: 0)).map { i ->
        val row = list.adapter.getView(i, null, list)
        ids.map { row.findViewById<TextView>(it).text.toString() }
    }

    /** Pulls to refresh: the spinner on and the listener the fragment set, as a swipe does. */
    private fun pull(layout: SwipeRefreshLayout) {
        // Setting isRefreshing alone does not call the listener. So the private mListener field is
        // read by reflection and invoked, as a finished swipe would.
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Opens the picker with a click on the filter button, picks a value and presses Done or Cancel. */
    private fun pick(button: RadioButton, done: Boolean, index: Int = 0): Array<String> {
        // Resetting first ensures that getLatestDialog returns the picker this click opens, not an
        // older dialog.
        ShadowDialog.reset()
        button.performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        val picker = dialog.findViewById<NumberPicker>(R.id.pickerView)
        // The displayed values are copied before the dialog closes, so the caller can compare the
        // options that were offered.
        val values = picker.displayedValues.copyOf()
        // index is a position in displayedValues, and the default 0 picks the first option.
        picker.value = index
        dialog.findViewById<Button>(if (done) R.id.positiveButton else R.id.negativeButton).performClick()
        // Both Done and Cancel must dismiss the dialog.
        assertFalse(dialog.isShowing)
        return values
    }

    @Test
    fun profileShowsTheAccountAndTheFacebookPicture() {
        logIn(nova)
        // With a Facebook user id stored, the profile picture view is expected to be visible.
        prefs.edit().putString("fbUserId", "10158800112233").commit()
        val a = mainOn(R.id.navigation_profile)
        // Waiting on the display name assumes the other fields are filled in the same pass.
        waitUntil { a.text(R.id.txtUserDisplayName) == "Nova" }
        // Ranks, counts, ratio, accuracy, XP and registration date are compared as one list, in
        // the order of the ids below. For example, accuracy carries a percent sign and the date is
        // year-month-day.
        assertEquals(listOf("2", "2", "2", "5", "Lieutenant (5)", "2", "16130", "2.04", "22%", "6200", "10000", "90", "184", "8065", "2021-04-17"),
            listOf(R.id.txtWorldRank, R.id.txtCountryRank, R.id.txtArenaRank, R.id.txtRank, R.id.txtFullRank, R.id.txtGamesCount,
                R.id.txtScore, R.id.txtHitRatio, R.id.txtAccuracy, R.id.txtCurrentXp, R.id.txtNeededXp, R.id.txtHitYou,
                R.id.txtYouHit, R.id.txtAvgScore, R.id.txtRegisteredSince).map { a.text(it) })
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.imgProfilePic).visibility)
    }

    @Test
    fun profileWithoutSessionShowsTheGenericToast() {
        val a = mainOn(R.id.navigation_profile)
        // NOT_LOGGED_IN: one toast from the profile and two from the Games tab (loaded on create and on resume).
        waitUntil { ShadowToast.shownToastCount() >= 3 }
        // showedToast matches any toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast(a.getString(R.string.error_generic)))
        assertEquals("", a.text(R.id.txtUserDisplayName))
        assertEquals(View.GONE, a.findViewById<View>(R.id.imgProfilePic).visibility)
    }

    @Test
    fun claimedGamesListRefreshAndOpen() {
        val token = logIn(nova)
        val a = mainOn(R.id.navigation_gamelist)
        val list = a.findViewById<ListView>(R.id.listView)
        waitUntil { list.adapter != null }
        // Each row reads as a numbered player at an arena over the start date and time. The July
        // game comes before the May one.
        assertEquals(listOf(listOf("#1 NOVA @ Lasergame Amsterdam", "07 July 2024 at 11:00"),
            listOf("#2 NOVA @ Lasergame Amsterdam", "10 May 2024 at 19:30")), rows(list, R.id.txtBigLabel, R.id.txtSmallLabel))

        // The game is claimed on the server directly, so only a refresh can bring it into the
        // list.
        call("claimGame", JSONObject().put("game_code", "yhkypr6o"), token)
        val ptr = a.findViewById<SwipeRefreshLayout>(R.id.ptrGameList)
        pull(ptr)
        // Waits both for the spinner to stop and for the third row to arrive.
        waitUntil { !ptr.isRefreshing && list.adapter.count == 3 }
        // The new June game sorts between the July and May games, at position 1.
        assertEquals(listOf("#2 Tim @ LaserZone Rotterdam", "02 June 2024 at 14:05"), rows(list, R.id.txtBigLabel, R.id.txtSmallLabel)[1])

        // Clicking position 1 opens that game, passing its code.
        list.performItemClick(null, 1, 1)
        val started = shadowOf(a).nextStartedActivity
        assertEquals(GameViewActivity::class.java.name, started.component!!.className)
        assertEquals("yhkypr6o", started.getStringExtra("gameCode"))
    }

    @Test
    fun accountWithoutGamesShowsNoGamesText() {
        // A new account id that has claimed no games.
        logIn("NewGoogleIdWithoutGames0001")
        val a = mainOn(R.id.navigation_gamelist)
        waitUntil { a.findViewById<View>(R.id.txtNoGames).visibility == View.VISIBLE }
        assertEquals(View.GONE, a.findViewById<View>(R.id.listView).visibility)
    }

    @Test
    fun arenasListCountryFilterAndOpen() {
        val a = mainOn(R.id.navigation_arenas)
        val list = a.findViewById<ListView>(R.id.arenasListView)
        waitUntil { list.adapter != null }
        val all = listOf(listOf("Lasergame Amsterdam", "@Amsterdam, Netherlands"),
            listOf("LaserZone Rotterdam", "@Rotterdam, Netherlands"), listOf("Laser Tag Manchester", "@Manchester, United Kingdom"))
        assertEquals(all, rows(list, R.id.txtBigLabel, R.id.txtSmallLabel))

        val country = a.findViewById<RadioButton>(R.id.arenaFilter_Country)
        // Each country is offered once, and index 1 picks the second.
        assertArrayEquals(arrayOf("Netherlands", "United Kingdom"), pick(country, done = true, index = 1))
        // Only the arena in the chosen country remains, and the filter button shows the country as
        // its text.
        assertEquals(listOf(all[2]), rows(list, R.id.txtBigLabel, R.id.txtSmallLabel))
        assertEquals("United Kingdom", country.text.toString())

        list.performItemClick(null, 0, 0)
        val started = shadowOf(a).nextStartedActivity
        assertEquals(ArenaViewActivity::class.java.name, started.component!!.className)
        // The arena screen receives the arena's slug, not its name.
        assertEquals("lasertag-manchester", started.getStringExtra("arenaSlug"))

        // Cancelling the country picker leaves All checked, and clicking All brings back the full
        // list.
        pick(country, done = false)
        val allButton = a.findViewById<RadioButton>(R.id.arenaFilter_All)
        assertTrue(allButton.isChecked)
        allButton.performClick()
        assertEquals(all, rows(list, R.id.txtBigLabel, R.id.txtSmallLabel))
    }

    @Test
    fun malformedArenaAndGameRowsAreReportedAndSkipped() {
        // The arenas answer's second entry becomes the number 42, and the first game gets an empty
        // start time.
        val arenas = call("getArenas").getJSONArray("result").put(1, 42)
        val games = call("getClaimedGames", token = logIn(nova)).getJSONArray("result")
        games.getJSONObject(0).put("started_at", "")
        // Until stopped, the server returns these edited answers for the two lists and
        // NOT_LOGGED_IN for every other call.
        val fake = fakeServer { name -> (when (name) {
            "getArenas" -> JSONObject().put("status", "success").put("result", arenas)
            "getClaimedGames" -> JSONObject().put("status", "success").put("result", games)
            else -> JSONObject().put("status", "error").put("errorcode", "NOT_LOGGED_IN") }).toString() }
        try {
            val a = mainOn(R.id.navigation_arenas)
            val list = a.findViewById<ListView>(R.id.arenasListView)
            waitUntil { list.adapter != null }
            // The bad arena entry is dropped, and the other two keep their order. The log line
            // names the call and the index.
            assertEquals(listOf("Lasergame Amsterdam", "Laser Tag Manchester"), rows(list, R.id.txtBigLabel).map { it[0] })
            assertTrue(bugfenderLog().any { it.startsWith("issue: Android JSON error") && it.endsWith("getArenas: result[1] is not a json object") })

            val gameList = a.findViewById<ListView>(R.id.listView)
            waitUntil { gameList.adapter != null }
            // Of the two games, only the second is left. The log gives the full path of the field
            // and the expected date format.
            assertEquals(listOf("10 May 2024 at 19:30"), rows(gameList, R.id.txtSmallLabel).map { it[0] })
            assertTrue(bugfenderLog().any { it.endsWith("getClaimedGames: result[0]->game->started_at is not the expected date format (yyyy-MM-dd HH:mm:ss)") })
        } finally {
            // stop(0) closes the server without delay, even after a failed assertion.
            fake.stop(0)
        }
    }

    @Test
    fun answersArrivingAfterTheMainScreenClosedAreDropped() {
        val token = logIn(nova)
        // The real answers are captured first, so the server can replay them unchanged.
        val answers = listOf("getProfile", "getClaimedGames", "getArenas", "getRanking").associateWith { call(it, token = token).toString() }
        // Once the gate is shut, answers wait for it: they come after the screens below are closed.
        val gate = CountDownLatch(1)
        val shut = AtomicBoolean()
        // Once shut is set, each request blocks inside the server until the gate opens.
        val fake = fakeServer { name -> if (shut.get()) gate.await(); answers.getValue(name) }
        val open = AtomicInteger()
        // NetworkManager's queue field is read by reflection so that requests in flight can be
        // counted.
        val queue = NetworkManager::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(NetworkManager.getInstance(app)) as RequestQueue
        // QUEUED raises the count and FINISHED lowers it, so zero means nothing is outstanding.
        queue.addRequestEventListener { _, event ->
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) open.incrementAndGet()
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) open.decrementAndGet()
        }
        try {
            val ranked = Robolectric.buildActivity(MainActivity::class.java).setup()
            val a = ranked.get()
            a.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_ranking
            // Before the gate shuts, every request from the first screen has finished.
            waitUntil { a.findViewById<ListView>(R.id.rankingListView).adapter != null && open.get() == 0 }
            shut.set(true)
            // A country pick after the gate shut leaves its request waiting while the screen is
            // destroyed.
            pick(a.findViewById(R.id.rankingFilter_Country), done = true)
            ranked.pause().stop().destroy()
            // A screen left at once: its profile, games, arenas and ranking are still out.
            Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
            // Opening the gate releases every held answer after both screens are gone. The test
            // passes if all of them finish and no crash is logged.
            gate.countDown()
            waitUntil { open.get() == 0 }
            assertTrue(bugfenderLog().none { it.startsWith("crash") })
        } finally {
            fake.stop(0)
        }
    }

    @Test
    fun rankingShownAgainWhenARefreshBringsEntriesAfterAnEmptyOne() {
        // The full ranking is fetched first so it can be replayed.
        val full = call("getRanking").toString()
        val empty = JSONObject().put("status", "success").put("result", JSONObject()
            .put("ranking", JSONArray()).put("countries", JSONArray()).put("arenas", JSONArray())).toString()
        val calls = AtomicInteger()
        // The first getRanking call answers empty and every later one answers full. Any other call
        // also answers empty.
        val fake = fakeServer { name -> if (name == "getRanking" && calls.incrementAndGet() > 1) full else empty }
        try {
            val a = mainOn(R.id.navigation_ranking)
            val list = a.findViewById<ListView>(R.id.rankingListView)
            // Checking calls == 1 ensures that only the first, empty answer has arrived.
            waitUntil { a.findViewById<View>(R.id.txtNoRanking).visibility == View.VISIBLE && calls.get() == 1 }
            assertEquals(View.GONE, list.visibility)
            val ptr = a.findViewById<SwipeRefreshLayout>(R.id.ptrRanking)
            pull(ptr)
            waitUntil { !ptr.isRefreshing }
            // After the refresh, the adapter holds four entries and the list replaces the empty
            // text.
            assertEquals(4, list.adapter.count)
            assertEquals(View.VISIBLE, list.visibility)
            assertEquals(View.GONE, a.findViewById<View>(R.id.txtNoRanking).visibility)
        } finally {
            fake.stop(0)
        }
    }

    @Test
    fun rankingListFiltersAndRefresh() {
        val a = mainOn(R.id.navigation_ranking)
        val list = a.findViewById<ListView>(R.id.rankingListView)
        val all = a.findViewById<RadioButton>(R.id.rankingFilter_All)
        fun names() = rows(list, R.id.txtBigLabel).map { it[0] }
        // A filtered load counts as done when All is enabled again and the loader is hidden.
        fun settled() = waitUntil { all.isEnabled && a.findViewById<View>(R.id.rankingLoader).visibility == View.GONE }
        waitUntil { list.adapter != null }
        // Each row shows the position, the name with its rank, the arena with its country, and the
        // XP.
        assertEquals(listOf(listOf("1", "Viper Captain", "Lasergame Amsterdam, Netherlands", "12000 XP"),
            listOf("2", "Nova Lieutenant", "Lasergame Amsterdam, Netherlands", "6200 XP"),
            listOf("3", "Blaze Sergeant", "LaserZone Rotterdam, Netherlands", "2750 XP"),
            listOf("4", "Ghost Private", "Laser Tag Manchester, United Kingdom", "980 XP")),
            rows(list, R.id.txtListIndex, R.id.txtBigLabel, R.id.txtSmallLabel, R.id.txtRightLabel))

        val country = a.findViewById<RadioButton>(R.id.rankingFilter_Country)
        assertArrayEquals(arrayOf("Netherlands", "United Kingdom"), pick(country, done = true, index = 0))
        settled()
        assertEquals(listOf("Viper Captain", "Nova Lieutenant", "Blaze Sergeant"), names())
        assertEquals("Netherlands", country.text.toString())

        val arena = a.findViewById<RadioButton>(R.id.rankingFilter_Arena)
        // After the country filter, the arena picker offers two arenas, and index 1 leaves a
        // single player.
        assertArrayEquals(arrayOf("Lasergame Amsterdam", "LaserZone Rotterdam"), pick(arena, done = true, index = 1))
        settled()
        assertEquals(listOf("Blaze Sergeant"), names())
        assertEquals("LaserZone Rotterdam", arena.text.toString())

        // All shows the four players again without waiting for a load.
        all.performClick()
        assertEquals(4, names().size)

        // A new account joins the ranking; pulling from a filtered list reloads the whole ranking under All.
        pick(country, done = true, index = 1)
        settled()
        assertEquals(listOf("Ghost Private"), names())
        // A Google login with a new id adds a fifth account to the server's ranking.
        call("logingoogle", JSONObject().put("gl_access_token", "t").put("user_id", "NewGoogleIdForTheRanking01"))
        val ptr = a.findViewById<SwipeRefreshLayout>(R.id.ptrRanking)
        pull(ptr)
        waitUntil { !ptr.isRefreshing }
        // The refresh switches the filter back to All, and the new account appears fifth.
        assertTrue(all.isChecked)
        assertEquals("Player 5 Recruit", names()[4])
    }

    @Test
    fun settingsShowVersionCopyrightAndPrivacyPolicy() {
        val a = mainOn(R.id.navigation_settings)
        // The version text joins the app's name with its version.
        assertEquals("Laser Tag Stats v6.2.5.1", a.text(R.id.txtAppVersion))
        assertEquals(a.getString(R.string.settings_copyright), a.text(R.id.txtCopyright))
        assertTrue(a.text(R.id.txtPrivacyPolicy).startsWith("Privacy policy: we keep your player name"))
    }
}

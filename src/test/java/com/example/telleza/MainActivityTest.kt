/*
 * Tests how IntroductionActivity routes and how MainActivity behaves. With a stored session token,
 * the intro forwards straight to MainActivity with the game code. Without a token, it opens
 * GameViewActivity on top of itself. MainActivity opens a passed game code only when the code is
 * not empty. Its bottom navigation keeps five tagged fragments and shows exactly one of them with
 * its title, also after recreation. AppTest clears the static state before each test, so
 * currentIntroductionActivity stays null unless the intro registers itself.
 */
package com.example.telleza

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telleza.my.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {
    /**
     * The Google id of the account used with logIn and logingoogle in these tests.
     */
    private val nova = "q7VbN2xkT0aPz4RmW8sLc1EyH5u3"

    /**
     * The intro takes the lower-case "gamecode" extra, while the activities it starts carry
     * "gameCode".
     */
    private fun intro(gameCode: String) = Robolectric.buildActivity(IntroductionActivity::class.java,
        Intent(app, IntroductionActivity::class.java).putExtra("gamecode", gameCode)).setup().get()

    @Test
    fun storedSessionSkipsIntroAndOpensMainWithTheGameCodeAndTheSession() {
        // Stored as an earlier login left it; NetworkManager does not know the token yet.
        val token = call("logingoogle", JSONObject().put("gl_access_token", "t").put("user_id", nova))
            .getJSONObject("result").getString("session_token")
        // Only the preferences hold the token; commit() writes it before the intro reads it.
        prefs.edit().putString("cloudSessionToken", token).commit()

        val intro = intro("k3muz9f8")
        // Null means the intro did not register itself as current, which it does when it stays
        // under the game view.
        assertNull(currentIntroductionActivity)
        val started = shadowOf(intro).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("k3muz9f8", started.getStringExtra("gameCode"))

        // The profile of that account loads only if the requests carry the handed-over token.
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        // The display name arrives only if MainActivity handed the stored token to NetworkManager
        // for its requests.
        waitUntil { main.findViewById<TextView>(R.id.txtUserDisplayName).text.toString() == "Nova" }
    }

    @Test
    fun gameCodeWithoutSessionOpensTheGameOverTheIntro() {
        val intro = intro("k3muz9f8")
        // Without a session, the intro stays current beneath the game view it opened.
        assertTrue(currentIntroductionActivity === intro)
        val started = shadowOf(intro).nextStartedActivity
        assertEquals(GameViewActivity::class.java.name, started.component!!.className)
        assertEquals("k3muz9f8", started.getStringExtra("gameCode"))
    }

    @Test
    fun mainScreenOpensThePassedGameOnlyWhenThereIsOne() {
        val withCode = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("gameCode", "q8prg9a3")).setup().get()
        val started = shadowOf(withCode).nextStartedActivity
        assertEquals(GameViewActivity::class.java.name, started.component!!.className)
        assertEquals("q8prg9a3", started.getStringExtra("gameCode"))

        val emptyCode = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("gameCode", "")).setup().get()
        // An empty code counts as no code, so nothing starts.
        assertNull(shadowOf(emptyCode).nextStartedActivity)
    }

    @Test
    fun bottomNavigationShowsOneTabAndTitleAtATime() {
        logIn(nova)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var activity = controller.get()
        // Lets posted fragment transactions run before the first check.
        shadowOf(Looper.getMainLooper()).idle()
        val tags = listOf("1", "2", "3", "4", "5")
        fun assertShown(tag: String, text: String) {
            val title = activity.supportActionBar!!.customView as TextView
            // Each tab's fragment is added once and then hidden or shown, never replaced, so the
            // count stays at five.
            assertEquals(5, activity.supportFragmentManager.fragments.size)
            for (t in tags) {
                val fragment = activity.supportFragmentManager.findFragmentByTag(t)
                assertNotNull(fragment)
                // The message names the tab whose state is wrong.
                assertEquals("tab $t", t != tag, fragment!!.isHidden)
                assertEquals(t == tag, fragment.requireView().visibility == View.VISIBLE)
            }
            assertEquals(text, title.text.toString())
        }
        assertShown("1", "Profile")

        val navView = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        for ((item, tag, text) in listOf(
            Triple(R.id.navigation_gamelist, "2", "Games"), Triple(R.id.navigation_arenas, "3", "Arenas"),
            Triple(R.id.navigation_ranking, "4", "Ranking"), Triple(R.id.navigation_settings, "5", "Settings"),
            Triple(R.id.navigation_profile, "1", "Profile"), Triple(R.id.navigation_ranking, "4", "Ranking"))) {
            navView.selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()
            assertShown(tag, text)
            // The bar must keep the item that was chosen as selected.
            assertEquals(item, navView.selectedItemId)
        }

        // Recreated, as on rotation, the screen holds each tab once and switches as before.
        activity = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Profile shows again, and the five-fragment check proves the restored fragments were not
        // added a second time.
        assertShown("1", "Profile")
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_arenas
        shadowOf(Looper.getMainLooper()).idle()
        assertShown("3", "Arenas")
    }
}

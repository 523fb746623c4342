/*
 * Checks ArenaViewActivity, opened by its slug, against the CloudServer that AppTest starts for
 * each test, and in one case against a hand-made server. An arena must show its details, star
 * rating and ranked players. An unknown slug must toast and finish, and a ranking with no usable
 * row must hide its block and report the bad row. The screen fills only after Volley delivers
 * answers on the main looper, so each test polls that looper before asserting.
 */
package com.example.telleza

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import com.example.telleza.ViewTestKit.bugfenderLog
import com.example.telleza.ViewTestKit.fakeServer
import com.example.telleza.ViewTestKit.settle
import com.telleza.my.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class ArenaViewActivityTest : AppTest() {

    /**
     * Puts the slug under the "arenaSlug" extra and runs the activity through create, start and
     * resume before returning it.
     */
    private fun open(slug: String): ArenaViewActivity =
        Robolectric.buildActivity(ArenaViewActivity::class.java, Intent(app, ArenaViewActivity::class.java).putExtra("arenaSlug", slug)).setup().get()

    private fun ArenaViewActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun arenaViewShowsDetailsStarsAndItsPlayers() {
        val nova = logIn("q7VbN2xkT0aPz4RmW8sLc1EyH5u3")
        // The 4-star assertion below expects this 8.0 rating to appear halved on screen.
        call("submitReview", JSONObject().put("rating", 8.0).put("review_text", "Great").put("arena_id", "1"), nova)

        val a = open("lasergame-amsterdam")
        val list = a.findViewById<ListView>(R.id.arenaRankingList)
        // The arena details are asserted only after this wait, which counts on them arriving no
        // later than the ranking.
        waitUntil { list.adapter != null }
        assertEquals("Lasergame Amsterdam", a.text(R.id.txtArenaName))
        assertEquals("Amsterdam, Netherlands", a.text(R.id.txtArenaLocation))
        val stars = a.findViewById<RatingBar>(R.id.arenaRating)
        assertEquals(4f, stars.rating)
        assertEquals(View.VISIBLE, stars.visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.imgArena).visibility)
        // Each row is built through the adapter's getView and its big label is read, so the check
        // does not depend on which rows the ListView has laid out.
        assertEquals(listOf("Viper Captain", "Nova Lieutenant"),
            (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.txtBigLabel).text.toString() })
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.arenaRankingBlock).visibility)
    }

    @Test
    fun unknownArenaShowsTheGenericToastAndCloses() {
        val a = open("no-such-arena")
        // settle is used rather than waitUntil because the toast is a delayed post that only runs
        // once the clock moves on.
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(a.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun arenaWithoutValidRankingRowsHidesTheBlockAndReportsTheBadRow() {
        // Every arena of the stand-in has players, so a tiny server answers for one without any valid row.
        val fake = fakeServer { call ->
            val result: Any = if (call == "getArena")
                // The getArena answer has an empty facebook field and an average_rating of 0;
                // every other call, getRanking included, gets a one-element ranking array whose
                // element is a string, not an object.
                JSONObject("""{"name":"Empty Arena","city":"Leeds","country":"United Kingdom","facebook":"","average_rating":0}""")
            else JSONObject().put("ranking", JSONArray().put("not a row"))
            JSONObject().put("status", "success").put("result", result).toString()
        }
        try {
            val a = open("empty-arena")
            // The ranking block turning GONE is the sign that the bad ranking answer has been
            // handled.
            waitUntil { a.findViewById<View>(R.id.arenaRankingBlock).visibility == View.GONE }
            assertEquals("Empty Arena", a.text(R.id.txtArenaName))
            assertEquals(View.GONE, a.findViewById<View>(R.id.imgArena).visibility)
            // ShadowLog keeps the lines logged under the "Bugfender" tag; the report names the
            // call and the path result->ranking[0].
            assertTrue(bugfenderLog().any { it.startsWith("issue: Android JSON error") && it.contains("getRanking: result->ranking[0] is not a json object") })
        } finally {
            // Stops the server without waiting for open exchanges; the finally block runs this
            // even when an assertion fails.
            fake.stop(0)
        }
    }
}

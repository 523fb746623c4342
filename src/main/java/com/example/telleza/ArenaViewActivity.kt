/*
 * Shows one arena's details and ranking, looked up by the slug passed in the launching intent.
 * onCreate shows loader placeholders and requests getArena. It then fills the header views and the
 * shared currentArena, and only after that calls getArenaRanking, so each ranking row can copy the
 * arena's name, city and country. A failed or malformed arena response ends the activity, while
 * ranking problems only hide the ranking block or skip bad rows. The ranking list is stretched to
 * its full content height by setListViewHeightBasedOnChildren.
 */
package com.example.telleza

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.ListView
import android.widget.RatingBar
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.bugfender.sdk.Bugfender
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.example.telleza.support.Arena
import com.example.telleza.support.Func
import com.example.telleza.support.Ranking
import com.example.telleza.ui.RankingListItemAdapter
import com.telleza.my.R
import com.squareup.picasso.Picasso

class ArenaViewActivity : Activity() {
    /**
     * Rows of the latest getRanking response. The list is cleared and refilled on each response
     * and handed to the adapter, which renders from this same list.
     */
    private var rankings = ArrayList<Ranking>()
    private var rankingListAdapter: RankingListItemAdapter? = null
    // Properties
    private var arenaSlug = ""
    /**
     * Built in onCreate with only the slug, then given name, location, city and country when
     * getArena succeeds. Ranking rows copy those fields, so it must be filled before
     * getArenaRanking runs.
     */
    private lateinit var currentArena: Arena

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_arena_view)

        // The slug is the parameter of both getArena and getRanking, sent under two different
        // keys.
        arenaSlug = intent.getStringExtra("arenaSlug").toString()

        currentArena = Arena()
        currentArena.slug = arenaSlug

        val arenaImage = findViewById<ImageView>(R.id.imgArena)
        val arenaNameText = findViewById<LoaderTextView>(R.id.txtArenaName)
        val arenaLocationText = findViewById<LoaderTextView>(R.id.txtArenaLocation)
        val arenaRatingStars: RatingBar = findViewById(R.id.arenaRating)
        val ratingStarsPlaceholder: LoaderTextView = findViewById(R.id.txtRatingStarsPlaceholder)

        // Reset Loader text placeholders
        arenaNameText.resetLoader()
        arenaLocationText.resetLoader()
        ratingStarsPlaceholder.resetLoader()
        findViewById<LoaderTextView>(R.id.txtArenaRankingPlaceholder).resetLoader()

        // Hide view elements (until loaded)
        arenaRatingStars.visibility = RatingBar.INVISIBLE
        // The stars stay hidden and a loader stands in their place until the rating arrives; the
        // two swap at the end of the callback.
        ratingStarsPlaceholder.visibility = LoaderTextView.VISIBLE
        findViewById<LoaderTextView>(R.id.txtArenaRankingPlaceholder).visibility = LoaderTextView.VISIBLE

        val networkManager = NetworkManager.getInstance(this)
        val params = HashMap<String, Any>()
        params["arena_friendly_name"] = arenaSlug
        // Each check below returns from the callback at the first bad field, so the views are only
        // filled when every field passed.
        networkManager.MakeRequest("getArena", params) { response ->
            val status = response.optString("status", "error")
            // A missing status counts as error. errorAndFinish with no arguments sends no issue
            // report; it only shows the generic toast and closes.
            if (status == "error") {
                // Handle API error
                errorAndFinish()
                return@MakeRequest
            }
            val resultObj = response.optJSONObject("result")
            if (resultObj == null) {
                // Handle JSON format error
                errorAndFinish(
                    "Android JSON error",
                    NetworkManager.base_url + "getArena: result is not a json object"
                )
                return@MakeRequest
            }

            // -1 marks a missing or unconvertible value, so the Double read is a second try before
            // the arena is rejected. A stored rating of exactly -1 is treated the same as a
            // missing one.
            var averageRating = resultObj.optInt("average_rating", -1)
            if (averageRating == -1) {
                averageRating = resultObj.optDouble("average_rating", -1.0).toInt()
                if (averageRating == -1) {
                    // Handle JSON format error
                    errorAndFinish(
                        "Android JSON error",
                        NetworkManager.base_url + "getArena: result->average_rating is not an Int or Double"
                    )
                    return@MakeRequest
                }
            }

            val name = resultObj.optString("name")
            if (name == null) {
                // Handle JSON format error
                errorAndFinish(
                    "Android JSON error",
                    NetworkManager.base_url + "getArena: result->name is not a string"
                )
                return@MakeRequest
            }

            val city = resultObj.optString("city")
            if (city == null) {
                // Handle JSON format error
                errorAndFinish(
                    "Android JSON error",
                    NetworkManager.base_url + "getArena: result->city is not a string"
                )
                return@MakeRequest
            }

            val country = resultObj.optString("country")
            if (country == null) {
                // Handle JSON format error
                errorAndFinish(
                    "Android JSON error",
                    NetworkManager.base_url + "getArena: result->country is not a string"
                )
                return@MakeRequest
            }

            val facebook = resultObj.optString("facebook")
            if (facebook == null) {
                // Handle JSON format error
                errorAndFinish(
                    "Android JSON error",
                    NetworkManager.base_url + "getArena: result->facebook is not a string"
                )
                return@MakeRequest
            }

            // Fill data into variable and view
            currentArena.name = name
            // Location joins city and country with a comma and a space, e.g. Berlin and Germany
            // give "Berlin, Germany".
            currentArena.location = "${city}, ${country}"
            currentArena.city = city
            currentArena.country = country

            arenaNameText.text = name
            arenaLocationText.text = currentArena.location
            // averageRating is an Int, so the division truncates: 7 gives 3 stars and 8 gives 4.
            arenaRatingStars.rating = (averageRating / 2).toFloat()
            // The facebook value is used as a Graph id to load the arena picture. With no value
            // the image is removed from the layout instead of being left blank.
            if (!Func.isNullOrEmpty(facebook)) {
                Picasso.with(this).load("https://graph.facebook.com/${facebook}/picture?type=large").into(
                    arenaImage
                )
                arenaImage.visibility = ImageView.VISIBLE
            } else {
                arenaImage.visibility = ImageView.GONE
            }

            // Show elements which were hidden until loaded
            arenaRatingStars.visibility = RatingBar.VISIBLE
            ratingStarsPlaceholder.visibility = LoaderTextView.GONE

            // Trigger next request
            getArenaRanking()
        }
    }

    /**
     * Fetches the ranking for arenaSlug and builds one Ranking per valid row, each tagged with the
     * arena's name, city and country. An error status hides the ranking block. A malformed result
     * or ranking array is reported through Bugfender and the callback returns, so the ranking
     * placeholder stays visible.
     */
    private fun getArenaRanking() {
        val networkManager = NetworkManager.getInstance(this)
        val params = HashMap<String, Any>()
        params["arena_slug"] = arenaSlug
        networkManager.MakeRequest("getRanking", params) { response ->
            val status = response.optString("status", "error")
            if (status == "error") {
                // Handle API error: the ranking block is hidden, as when there are no rows.
                findViewById<ConstraintLayout>(R.id.arenaRankingBlock).visibility = ConstraintLayout.GONE
                return@MakeRequest
            }
            val resultObj = response.optJSONObject("result")
            if (resultObj == null) {
                // Handle JSON format error
                Bugfender.sendIssue(
                    "Android JSON error",
                    NetworkManager.base_url + "getRanking: result is not a json object"
                )
                return@MakeRequest
            }
            val ranking = resultObj.optJSONArray("ranking")
            if (ranking == null) {
                // Handle JSON format error
                Bugfender.sendIssue(
                    "Android JSON error",
                    NetworkManager.base_url + "getRanking: result->ranking is not a json array"
                )
                return@MakeRequest
            }
            // Cleared before refilling, so a repeated response does not append to the old rows.
            rankings.clear()
            // Each bad row is reported and skipped with continue, so one malformed entry does not
            // drop the rest. For example, three rows with the second missing its position give a
            // list of two.
            for (rankIndex in 0 until ranking.length()) {
                val rankObj = ranking.optJSONObject(rankIndex)
                if (rankObj == null) {
                    // Handle JSON format error
                    Bugfender.sendIssue(
                        "Android JSON error",
                        NetworkManager.base_url + "getRanking: result->ranking[" + rankIndex + "] is not a json object"
                    )
                    continue
                }
                // -1 is the missing marker, so a row whose position is really -1 is skipped as
                // well.
                val position = rankObj.optInt("position", -1)
                if (position == -1) {
                    // Handle JSON format error
                    Bugfender.sendIssue(
                        "Android JSON error",
                        NetworkManager.base_url + "getRanking: result->ranking[" + rankIndex.toString() + "]->position is not an Int"
                    )
                    continue
                }
                val rankTitle = rankObj.optString("ranktitle")
                if (rankTitle == null) {
                    // Handle JSON format error
                    Bugfender.sendIssue(
                        "Android JSON error",
                        NetworkManager.base_url + "getRanking: result->ranking[" + rankIndex + "]->ranktitle is not a String"
                    )
                    continue
                }

                val imageUrl = rankObj.optString("image_url")
                if (imageUrl == null) {
                    // Handle JSON format error
                    Bugfender.sendIssue(
                        "Android JSON error",
                        NetworkManager.base_url + "getRanking: result->ranking[" + rankIndex + "]->image_url is not a String"
                    )
                    continue
                }

                val lmxPoints = rankObj.optString("lmxpoints")
                if (lmxPoints == null) {
                    // Handle JSON format error
                    Bugfender.sendIssue(
                        "Android JSON error",
                        NetworkManager.base_url + "getRanking: result->ranking[" + rankIndex + "]->lmxpoints is not a String"
                    )
                    continue
                }

                // displayname is optional and falls back to "-"; unlike the other fields, a
                // missing value never skips the row.
                val displayName = rankObj.optString("displayname", "-")

                // Fill Rank item into array
                val rankItem: Ranking = Ranking()
                rankItem.displayName = displayName
                rankItem.rankNr = position
                rankItem.rankTitle = rankTitle
                rankItem.imageUrl = imageUrl
                rankItem.lmxPoints = lmxPoints

                rankItem.arenaCity = currentArena.city
                rankItem.arenaCountry = currentArena.country
                rankItem.arenaName = currentArena.name

                rankings.add(rankItem)
            }

            // Hide ranking loader text
            findViewById<LoaderTextView>(R.id.txtArenaRankingPlaceholder).visibility = LoaderTextView.GONE
            // If the array was empty or every row was skipped, the whole ranking block is hidden
            // rather than shown empty.
            if(rankings.size > 0){
                // Render list
                val rankingList = findViewById<ListView>(R.id.arenaRankingList)
                rankingListAdapter =
                    RankingListItemAdapter(this@ArenaViewActivity, rankings)
                rankingList.adapter = rankingListAdapter
                // Called after the adapter is set because the sizing reads its rows from
                // rankingListAdapter.
                setListViewHeightBasedOnChildren(rankingList)
            }
            else{
                findViewById<ConstraintLayout>(R.id.arenaRankingBlock).visibility = ConstraintLayout.GONE
            }
        }
    }

    /**
     * Sets the ListView to the summed height of all its rows plus the dividers between them. For
     * example, three 100 px rows with a 2 px divider give 300 + 2 × 2 = 304 px. Each row view is
     * built fresh by the adapter and measured with no size limit. The only caller runs it when
     * there is at least one row, so count - 1 is never negative.
     */
    private fun setListViewHeightBasedOnChildren(listView: ListView) {
        var totalHeight = 0
        if (rankingListAdapter!!.count > 0) {
            for (i in 0 until rankingListAdapter!!.count) {
                val listItem = rankingListAdapter?.getView(i, null, listView)
                listItem?.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                totalHeight += listItem?.measuredHeight ?: 0
            }
        }
        val params = listView.layoutParams
        params.height = totalHeight + listView.dividerHeight * (rankingListAdapter!!.count - 1)
        listView.layoutParams = params
        listView.requestLayout()
    }

    /**
     * Sends an issue report only when both title and msg are non-empty, then closes the activity.
     * The toast uses the application context and is posted 200 ms later, so it shows after
     * finish() has already been called on this activity.
     */
    private fun errorAndFinish(title: String = "", msg: String = "") {
        if (!Func.isNullOrEmpty(title) && !Func.isNullOrEmpty(msg)) {
            Bugfender.sendIssue(title, msg)
        }
        Func.delayed({
            Toast.makeText(applicationContext, resources.getString(R.string.error_generic),
                Toast.LENGTH_SHORT
            ).show()
        }, 200)
        this.finish()
    }
}

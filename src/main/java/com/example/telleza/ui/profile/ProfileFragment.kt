/*
 * Shows the signed-in player's profile: it inflates the view binding, marks every stat field as
 * loading, then asks the server for "getProfile" and fills the fields from the JSON answer. The
 * response callback may run after the view is destroyed, so it works only through the nullable
 * binding that onDestroyView clears. Parsing checks each field in turn and stops at the first that
 * fails, reporting it through nonBreakingGenericFailNoUI, so no view is filled from a partial
 * profile. Errors thrown while writing the views go to Bugfender as a crash, with an alert when a
 * base activity exists.
 */
package com.example.telleza.ui.profile

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bugfender.sdk.Bugfender
import com.example.telleza.AlertView
import com.example.telleza.App
import com.example.telleza.MainActivity
import com.example.telleza.NetworkManager
import com.example.telleza.support.Func
import com.telleza.my.R
import com.telleza.my.databinding.FragmentProfileBinding
import com.squareup.picasso.Picasso
import kotlin.math.max

class ProfileFragment : Fragment() {

	private lateinit var profileViewModel: ProfileViewModel
	/**
	 * Set in onCreateView and cleared in onDestroyView; the binding getter below uses !!, so any
	 * read outside that window throws a NullPointerException.
	 */
	private var _binding: FragmentProfileBinding? = null

	// This property is only valid between onCreateView and
	// onDestroyView.
	private val binding get() = _binding!!

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		profileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)

		_binding = FragmentProfileBinding.inflate(inflater, container, false)
		val view = binding.root
		(activity as MainActivity).setActionBarTitle(resources.getString(R.string.title_profile))
        // Runs before the request is sent, so the fields show their loading state until the
        // callback fills them.
        startLoaderAnimation()

        // MakeRequest is given the endpoint name and an empty parameter map, and the lambda
        // receives the parsed JSON answer.
        val nm = NetworkManager.getInstance(context)
        nm.MakeRequest("getProfile", HashMap<String, Any>()) { response ->
            // The view is gone when the answer comes after the screen was left; nothing is left to fill.
            val binding = _binding ?: return@MakeRequest
            // A missing status defaults to "error". Any other value, including an unknown string,
            // is treated as success and goes on to parsing.
            when (response.optString("status", "error")) {
                "error" -> {
                    // Called with no arguments, so title and message are empty and no Bugfender
                    // issue is sent; only the generic toast appears.
                    nonBreakingGenericFailNoUI()
                }
                else -> {
                    // Each check from here on prefixes its message with NetworkManager.base_url,
                    // names the JSON path that failed and ends the callback with
                    // return@MakeRequest.
                    val result = response.optJSONObject("result")
                    if(result == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result is not a json object")
                        return@MakeRequest
                    }

                    val display_name = result.optString("display_name")
                    if(display_name == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->display_name is not a string")
                        return@MakeRequest
                    }

                    val worldrank = result.optString("worldrank")
                    if(worldrank == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->worldrank is not a string")
                        return@MakeRequest
                    }

                    val countryrank = result.optString("countryrank")
                    if(countryrank == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->countryrank is not a string")
                        return@MakeRequest
                    }

                    val arenarank = result.optString("arenarank")
                    if(arenarank == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->arenarank is not a string")
                        return@MakeRequest
                    }

                    val rank_arr = result.optJSONArray("rank")
                    if(rank_arr == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->rank is not a json array")
                        return@MakeRequest
                    }

                    // Only the first element of rank is read. An empty array gives null here and
                    // stops the callback.
                    val rank_obj = rank_arr.optJSONObject(0)
                    if(rank_obj == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->rank[0] is not a json object")
                        return@MakeRequest
                    }

                    val rank_id = rank_obj.optString("id")
                    if(rank_id == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->rank[0]->id is not a String")
                        return@MakeRequest
                    }

                    val rank_name = rank_obj.optString("name")
                    if(rank_name == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->rank[0]->name is not a String")
                        return@MakeRequest
                    }

                    val game_count = result.optString("game_count")
                    if(game_count == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->game_count is not a String")
                        return@MakeRequest
                    }

                    val score = result.optString("score")
                    if(score == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->score is not a String")
                        return@MakeRequest
                    }

                    val killdeathratio = result.optString("killdeathratio")
                    if(killdeathratio == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->killdeathratio is not a String")
                        return@MakeRequest
                    }

                    val shots = result.optString("shots")
                    if(shots == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->shots is not a String")
                        return@MakeRequest
                    }

                    val accuracy = result.optString("accuracy")
                    if(accuracy == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->accuracy is not a String")
                        return@MakeRequest
                    }

                    // -1 is used as the missing-or-not-a-number marker, so a real value of -1 sent
                    // by the server also ends the callback here.
                    val lmxpoints = result.optInt("lmxpoints", -1)
                    if(lmxpoints == -1) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->lmxpoints is not an Int")
                        return@MakeRequest
                    }

                    val nextrank_arr = result.optJSONArray("nextrank")
                    if(nextrank_arr == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->nextrank is not a json array")
                        return@MakeRequest
                    }

                    // Only the first entry of nextrank is used; its lmxpoints is the XP target
                    // shown as needed XP and used for the progress bar.
                    val nextrank_obj = nextrank_arr.optJSONObject(0)
                    if(nextrank_obj == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->nextrank[0] is not a json object")
                        return@MakeRequest
                    }

                    val next_lmx = nextrank_obj.optInt("lmxpoints", -1)
                    if(next_lmx == -1) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->nextrank[0]->lmxpoints is not an Int")
                        return@MakeRequest
                    }

                    val hityou = result.optString("hityou")
                    if(hityou == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->hityou is not a String")
                        return@MakeRequest
                    }

                    val youhit = result.optString("youhit")
                    if(youhit == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->youhit is not a String")
                        return@MakeRequest
                    }

                    // Uses the same -1 marker as lmxpoints, so an average score of -1 is rejected.
                    val averagescore = result.optInt("averagescore", -1)
                    if(averagescore == -1) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->averagescore is not an Int")
                        return@MakeRequest
                    }

                    val created_on = result.optString("created_on")
                    if(created_on == null) {
                        nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url+"getProfile: result->created_on is not a String")
                        return@MakeRequest
                    }


                    // Only the view updates are inside the try; parsing failures above are handled
                    // by the early returns instead.
                    try {
                        binding.txtUserDisplayName.text = display_name
                        binding.txtWorldRank.text = worldrank
                        binding.txtCountryRank.text = countryrank
                        binding.txtArenaRank.text = arenarank
                        binding.txtRank.text = rank_id
                        // Combines name and id, for example name "Gold" with id "3" shows "Gold
                        // (3)".
                        binding.txtFullRank.text = "$rank_name ($rank_id)"
                        binding.txtGamesCount.text = game_count
                        // Several stats appear twice in the layout, so each value is written to
                        // both text views.
                        binding.txtGamesCount2.text = game_count
                        binding.txtScore.text = score
                        binding.txtScore2.text = score
                        binding.txtHitRatio.text = killdeathratio
                        binding.txtHitRatio2.text = killdeathratio
                        binding.txtShots.text = shots
                        binding.txtShots2.text = shots
                        // The percent sign is added here, so "42" from the server shows as "42%".
                        binding.txtAccuracy.text = "$accuracy%"
                        binding.txtAccuracy2.text = "$accuracy%"
                        binding.txtCurrentXp.text = lmxpoints.toString()
                        binding.txtNeededXp.text = next_lmx.toString()
                        binding.txtHitYou.text = hityou
                        binding.txtYouHit.text = youhit
                        binding.txtAvgScore.text = averagescore.toString()
                        binding.txtRegisteredSince.text = created_on

						// Enables animation of layout changes that are not add or remove, so the
						// progress width change below animates instead of jumping.
						binding.constraintLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
						val lp = (binding.progressBarProgress.layoutParams) as ConstraintLayout.LayoutParams
						// The width fraction is current XP over next-rank XP, each raised to at
						// least 1 so the divisor is never zero. For example, 250 and 1000 give
						// 0.25, while 0 and 1000 give 1/1000 = 0.001.
						lp.matchConstraintPercentWidth = max(1, lmxpoints).toFloat() / max(1, next_lmx).toFloat()
						// Changing the layout params alone does not resize the view; requestLayout
						// makes the new percent width take effect.
						binding.progressBarProgress.requestLayout()


                        // The preferences lookup depends on the fragment still having an activity;
                        // if activity is null, fbUserId stays null and the picture is skipped.
                        val fbPref = activity?.getSharedPreferences("com.telleza.my", Context.MODE_PRIVATE)
                        val fbUserId: String? = fbPref?.getString("fbUserId", "")
                        // The default "" means a user with no stored id keeps the picture view in
                        // its layout state and no image is loaded.
                        if(!Func.isNullOrEmpty(fbUserId)) {
                            binding.imgProfilePic.visibility = View.VISIBLE
                            // Picasso loads the Graph picture URL for this id in the background
                            // and puts it into the image view when it arrives.
                            Picasso.with(context).load("https://graph.facebook.com/$fbUserId/picture?type=large").into(binding.imgProfilePic)
                        }
                    } catch(e: Exception) {
                        // Any exception thrown while setting the views ends up here, including one
                        // from the casts or the image load setup, and its stack trace is sent as a
                        // crash report.
                        Bugfender.sendCrash(e.message, e.stackTraceToString())
                        // Without a base activity there is no window to show the alert in, so only
                        // the crash report is sent.
                        if(App.baseActivity != null)
                            AlertView(App.baseActivity as Activity)
								.setTitle(R.string.error_generic)
								.setMessage("Please restart the app or try again later.")
								.show()
                    }
                }
            }
        }

		return view
	}

	/**
	 * Clearing the binding releases the view hierarchy and lets a late network callback see null
	 * and return early.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

    /**
     * Resets the same 22 text fields that a successful response fills, so each one starts in its
     * loading state before data comes in.
     */
    private fun startLoaderAnimation() {
        binding.txtUserDisplayName.resetLoader()
        binding.txtWorldRank.resetLoader()
        binding.txtRank.resetLoader()
        binding.txtHitRatio.resetLoader()
        binding.txtCountryRank.resetLoader()
        binding.txtGamesCount.resetLoader()
        binding.txtShots.resetLoader()
        binding.txtArenaRank.resetLoader()
        binding.txtScore.resetLoader()
        binding.txtAccuracy.resetLoader()
        binding.txtFullRank.resetLoader()
        binding.txtGamesCount2.resetLoader()
        binding.txtShots2.resetLoader()
        binding.txtYouHit.resetLoader()
        binding.txtHitYou.resetLoader()
        binding.txtHitRatio2.resetLoader()
        binding.txtAccuracy2.resetLoader()
        binding.txtScore2.resetLoader()
        binding.txtAvgScore.resetLoader()
        binding.txtRegisteredSince.resetLoader()
        binding.txtCurrentXp.resetLoader()
        binding.txtNeededXp.resetLoader()
    }

    /**
     * Despite its name, this shows a toast. Both arguments default to empty so callers can use it
     * just for the toast.
     */
    private fun nonBreakingGenericFailNoUI(title: String = "", msg: String = "") {
        // An issue is sent only when both title and message are non-empty; an empty message with a
        // title, or the reverse, is not reported.
        if (!Func.isNullOrEmpty(msg) && !Func.isNullOrEmpty(title)) {
            Bugfender.sendIssue(title, msg)
        }

        // The toast uses the app-wide base activity and App.instance, not this fragment's context,
        // so it can still show after the fragment's view is gone.
        if (App.baseActivity != null)
            Toast.makeText(App.baseActivity as Context, App.instance.getString(R.string.error_generic), Toast.LENGTH_SHORT).show()
    }
}

/*
 * Shows a ranking list fetched from the "getRanking" request and lets the user narrow it with
 * three radio buttons: all, by country or by arena. onCreateView inflates the binding, shows the
 * loader, calls loadData and attaches a click listener to each button, plus a pull-to-refresh that
 * resets to All and reloads. loadData fills rankings, countries and arenas from one response, then
 * hands filteredRankings to a new RankingListItemAdapter. The filter listener either copies
 * rankings back into filteredRankings, or opens a picker and sends a second request with a country
 * or arena slug, refilling filteredRankings in place. Every network callback first checks
 * _binding, because the answer can arrive after onDestroyView.
 */
package com.example.telleza.ui.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bugfender.sdk.Bugfender
import com.example.telleza.AlertView
import com.example.telleza.App
import com.example.telleza.NetworkManager
import com.example.telleza.support.Arena
import com.example.telleza.support.Country
import com.example.telleza.support.Func
import com.example.telleza.support.Ranking
import com.example.telleza.ui.RankingListItemAdapter
import com.telleza.my.R
import com.telleza.my.databinding.FragmentRankingBinding
import java.util.HashMap

class RankingFragment : Fragment() {

    private lateinit var rankingViewModel: RankingViewModel
    /**
     * Non-null only between onCreateView and onDestroyView. The network callbacks read this field
     * directly, not the throwing getter below, so they can detect a destroyed view and stop.
     */
    private var _binding: FragmentRankingBinding? = null
    /**
     * Built only in loadData, and only when at least one ranking entry parsed. Until then it is
     * null, so the filter code's ?.notifyDataSetChanged() calls do nothing.
     */
    private var rankingListAdapter: RankingListItemAdapter? = null

    /**
     * Throws if read while _binding is null. The callbacks check _binding first, so reads through
     * this getter later in the same callback, for example inside nonBreakingGenericFail, see a
     * live view.
     */
    private val binding get() = _binding!!
    /**
     * Filled by loadData from result->countries. The country picker lists their names, and the
     * chosen entry's slug is sent as country_slug.
     */
    private val countries = arrayListOf<Country>()
    /**
     * Filled by loadData from result->arenas. filterValues lists their names, narrowed by
     * countryFilter when one is set.
     */
    private val arenas = arrayListOf<Arena>()
    /**
     * The unfiltered ranking from the last loadData. Choosing All or cancelling the picker copies
     * it back into filteredRankings. Filter requests never write to it.
     */
    private val rankings = arrayListOf<Ranking>()
    /**
     * The same instance is handed to RankingListItemAdapter, and it is a val. The list on screen
     * therefore changes only through clear/add on this list followed by notifyDataSetChanged.
     */
    private val filteredRankings = arrayListOf<Ranking>()
    /**
     * Holds the name, not the slug, of the last country picked. It stays set after choosing All,
     * cancelling or pulling to refresh, so the arena picker stays limited to that country for the
     * life of this fragment instance.
     */
    private var countryFilter: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Scoped to this fragment, so the same RankingViewModel instance comes back after a
        // configuration change.
        rankingViewModel = ViewModelProvider(this).get(RankingViewModel::class.java)

        // attachToParent is false because the fragment framework adds the returned root to
        // container itself.
        _binding = FragmentRankingBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // The loader is visible until loadData's callback hides it, whether the answer succeeds or
        // fails.
        binding.rankingLoader.visibility = View.VISIBLE
        // Runs on every view creation, so returning to this screen fetches the ranking again
        // rather than reusing the lists kept in fields.
        loadData()
        // All three buttons get the same logic. The listener reads the group's checked id rather
        // than which view was clicked, so it acts on the button that is checked after the click.
        binding.rankingFilterAll.setOnClickListener(radioButtonClickListener())
        binding.rankingFilterCountry.setOnClickListener(radioButtonClickListener())
        binding.rankingFilterArena.setOnClickListener(radioButtonClickListener())
        // Checking All here changes the checked state without firing the click listener. The radio
        // group then matches the unfiltered list that loadData installs, and no picker opens.
        binding.ptrRanking.setOnRefreshListener {
            binding.rankingFilterAll.isChecked = true
            loadData()
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree. Callbacks still pending then see _binding
        // as null and return without touching views.
        _binding = null

    }

    /**
     * Sends getRanking with no parameters and parses three arrays in order: ranking, countries,
     * arenas. Problems come in two tiers. A bad status, a missing result or a missing array calls
     * nonBreakingGenericFail and returns. A single bad entry is reported to Bugfender and skipped.
     * rankings is rebuilt before countries and arenas are checked, so a return at those later
     * checks leaves rankings updated while the list view keeps its previous adapter.
     */
    private fun loadData() {
        val map: HashMap<String, Any> = HashMap()
        NetworkManager.getInstance(context)
            .MakeRequest("getRanking", map) {
                // The view is gone when the answer comes after the screen was left; nothing is left to fill.
                val binding = _binding ?: return@MakeRequest
                binding.rankingLoader.visibility = View.GONE
                // The fallback "error" makes a missing status count as failure. Any other status
                // value goes on to parsing.
                if (it.optString("status", "error") == "error") {
                    nonBreakingGenericFail()
                    // Every exit stops the pull-to-refresh spinner; otherwise it stays spinning
                    // after a failed refresh. A first load never started it, so the check skips
                    // that case.
                    if (binding.ptrRanking.isRefreshing) binding.ptrRanking.isRefreshing = false
                    return@MakeRequest
                }
                val json = it.optJSONObject("result")
                if (json == null) {
                    nonBreakingGenericFail(
                        "Android JSON error",
                        "${NetworkManager.base_url}getRanking: result is not a json object"
                    )
                    if (binding.ptrRanking.isRefreshing) binding.ptrRanking.isRefreshing = false
                    return@MakeRequest
                }

                val rankingArray = json.optJSONArray("ranking")
                if (rankingArray == null) {
                    nonBreakingGenericFail(
                        "Android JSON error",
                        "${NetworkManager.base_url}getRanking: result->ranking is not a json array"
                    )
                    if (binding.ptrRanking.isRefreshing) binding.ptrRanking.isRefreshing = false
                    return@MakeRequest
                }
                // Cleared only after result and ranking are known good, so a reload replaces the
                // old entries instead of appending to them.
                rankings.clear()
                for (i in 0 until rankingArray.length()) {
                    val entry = rankingArray.optJSONObject(i)
                    if (entry == null) {
                        Bugfender.sendIssue(
                            "Android JSON error",
                            "${NetworkManager.base_url}getRanking: result->ranking[$i] is not a json object"
                        )
                        continue
                    }
                    // -1 is the marker for a missing or non-numeric position. optInt also converts
                    // a numeric string, so "3" gives 3. A server position of exactly -1 would be
                    // skipped too.
                    val rankNr = entry.optInt("position", -1)
                    if (rankNr == -1) {
                        Bugfender.sendIssue(
                            "Android JSON error",
                            "${NetworkManager.base_url}getRanking: result->ranking[$i]->position is not an Int"
                        )
                        continue
                    }
                    // optString turns numbers into text, so the check below catches an absent or
                    // empty value rather than a wrong JSON type. The six required fields are
                    // checked in order, and the first failure reports that field and skips the
                    // entry.
                    val rankTitle = entry.optString("ranktitle", "")
                    if (Func.isNullOrEmpty(rankTitle)) {
                        Bugfender.sendIssue(
                            "Android JSON error",
                            "${NetworkManager.base_url}getRanking: result->ranking[$i]->ranktitle is not a String"
                        )
                        continue
                    }
                    val imageUrl = entry.optString("image_url", "")
                    if (Func.isNullOrEmpty(imageUrl)) {
                        Bugfender.sendIssue(
                            "Android JSON error",
                            "${NetworkManager.base_url}getRanking: result->ranking[$i]->image_url is not a String"
                        )
                        continue
                    }
                    val lmxPoints = entry.optString("lmxpoints", "")
                    if (Func.isNullOrEmpty(lmxPoints)) {
                        Bugfender.sendIssue(
                            "Android JSON error",
                            "${NetworkManager.base_url}getRanking: result->ranking[$i]->lmxpoints is not a String"
                        )
                        continue
                    }
                    val arenaName = entry.optString("arenaname", "")
                    if (Func.isNullOrEmpty(arenaName)) {
                        Bugfender.sendIssue(
                            "Android JSON error",
                            "${NetworkManager.base_url}getRanking: result->ranking[$i]->arenaname is not a String"
                        )
                        continue
                    }
                    val arenaCountry = entry.optString("country", "")
                    if (Func.isNullOrEmpty(arenaCountry)) {
                        Bugfender.sendIssue(
                            "Android JSON error",
                            "${NetworkManager.base_url}getRanking: result->ranking[$i]->country is not a String"
                        )
                        continue
                    }
                    // The one optional field: a missing display name becomes "-" instead of
                    // dropping the entry.
                    val displayName = entry.optString("displayname", "-")

                    // Only entries that passed every check above reach this point. For example,
                    // five entries of which two lack image_url give three Ranking objects.
                    val ranking = Ranking()
                    ranking.displayName = displayName
                    ranking.rankNr = rankNr
                    ranking.rankTitle = rankTitle
                    ranking.imageUrl = imageUrl
                    ranking.lmxPoints = lmxPoints
                    ranking.arenaName = arenaName
                    ranking.arenaCountry = arenaCountry
                    rankings.add(ranking)
                }

                // Checked only after rankings was rebuilt. A missing countries array returns
                // before the adapter is touched.
                val countryArray = json.optJSONArray("countries")
                if (countryArray == null) {
                    nonBreakingGenericFail(
                        "Android JSON error",
                        "${NetworkManager.base_url}getRanking: result->countries is not a json array"
                    )
                    if (binding.ptrRanking.isRefreshing) binding.ptrRanking.isRefreshing = false
                    return@MakeRequest
                }
                // Cleared only once the array is known to exist, so a missing array keeps the
                // previous countries.
                countries.clear()
                for (i in 0 until countryArray.length()) {
                    val entry = countryArray.optJSONObject(i)
                    if (entry == null) {
                        Bugfender.sendIssue(
                            "Android JSON error",
                            "${NetworkManager.base_url}getRanking: result->countries[$i] is not a json object"
                        )
                        continue
                    }
                    // The name shown in the picker and stored in countryFilter. Arenas are matched
                    // against this text, not the slug.
                    val country = entry.optString("country", "")
                    if (Func.isNullOrEmpty(country)) {
                        Bugfender.sendIssue(
                            "Android JSON error",
                            "${NetworkManager.base_url}getRanking: result->ranking[$i]->country is not a String"
                        )
                        continue
                    }
                    val slug = entry.optString("slug", "")
                    if (Func.isNullOrEmpty(slug)) {
                        Bugfender.sendIssue(
                            "Android JSON error",
                            "${NetworkManager.base_url}getRanking: result->ranking[$i]->slug is not a String"
                        )
                        continue
                    }
                    // The slug is what the country filter request sends as country_slug.
                    countries.add(Country(country, slug))
                }
                val arenaArray = json.optJSONArray("arenas")
                if (arenaArray == null) {
                    nonBreakingGenericFail(
                        "Android JSON error",
                        "${NetworkManager.base_url}getRanking: result->arenas is not a json array"
                    )
                    if (binding.ptrRanking.isRefreshing) binding.ptrRanking.isRefreshing = false
                    return@MakeRequest
                }
                // Like countries, the previous arenas survive a missing array and are replaced
                // otherwise.
                arenas.clear()
                for (i in 0 until arenaArray.length()) {
                    val entry = arenaArray.optJSONObject(i)
                    if (entry == null) {
                        Bugfender.sendIssue(
                            "Android JSON error",
                            "${NetworkManager.base_url}getRanking: result->arenas[$i] is not a json object"
                        )
                        continue
                    }
                    val name = entry.optString("name", "")
                    if (Func.isNullOrEmpty(name)) {
                        Bugfender.sendIssue(
                            "Android JSON error",
                            "${NetworkManager.base_url}getRanking: result->ranking[$i]->name is not a String"
                        )
                        continue
                    }
                    // The arena's "username" field is stored as its slug and later sent as
                    // arena_slug.
                    val slug = entry.optString("username", "")
                    if (Func.isNullOrEmpty(slug)) {
                        Bugfender.sendIssue(
                            "Android JSON error",
                            "${NetworkManager.base_url}getRanking: result->ranking[$i]->username is not a String"
                        )
                        continue
                    }
                    // Compared with countryFilter in filterValues, so it must hold the same text
                    // as a country's "country" field for the arena to appear under that country.
                    val country = entry.optString("country", "")
                    if (Func.isNullOrEmpty(country)) {
                        Bugfender.sendIssue(
                            "Android JSON error",
                            "${NetworkManager.base_url}getRanking: result->ranking[$i]->country is not a String"
                        )
                        continue
                    }
                    val arena = Arena()
                    arena.name = name
                    arena.country = country
                    arena.slug = slug
                    arenas.add(arena)
                }

                // With no valid entries the adapter is neither built nor replaced. The list is
                // hidden and the empty text shown, and the filter listener will refuse Country and
                // Arena.
                if (rankings.size > 0) {
                    // The fragment can lose its context while _binding is still set. The adapter
                    // needs a context, so this case fails the load instead of reaching context!!
                    // below.
                    context ?: run {
                        nonBreakingGenericFail()
                        if (binding.ptrRanking.isRefreshing) binding.ptrRanking.isRefreshing = false
                        return@MakeRequest
                    }
                    // filteredRankings gets a copy of the entries, so the filters can empty and
                    // refill it without losing the full list.
                    filteredRankings.clear()
                    filteredRankings.addAll(rankings)
                    // A fresh adapter is built on every successful load and replaces any earlier
                    // one on the list view.
                    rankingListAdapter = RankingListItemAdapter(
                        context!!, filteredRankings
                    )
                    binding.rankingListView.adapter = rankingListAdapter
                    binding.rankingListView.visibility = View.VISIBLE
                    binding.txtNoRanking.visibility = View.GONE
                } else {
                    binding.rankingListView.visibility = View.GONE
                    binding.txtNoRanking.visibility = View.VISIBLE
                }

                if (binding.ptrRanking.isRefreshing) binding.ptrRanking.isRefreshing = false
            }
    }

    /**
     * For the Country button, returns every country name. For any other id it returns arena names,
     * all of them while countryFilter is empty, otherwise only those whose country equals it.
     * Example: arenas A (NL), B (BE) and C (NL) with countryFilter "NL" give [A, C].
     */
    private fun filterValues(forId: Int): List<String> {
        if (forId == binding.rankingFilterCountry.id) {
            return countries.map { it.name }
        } else {
            if (Func.isNullOrEmpty(countryFilter)) {
                return arenas.map { it.name }
            }
            return arenas.filter { it.country == countryFilter }.map { it.name }
        }
    }

    /**
     * Runs after the click has updated the radio group. All restores the full list locally.
     * Country and Arena open an AlertView picker, and on Done send a filtered getRanking request
     * whose answer replaces filteredRankings.
     */
    private fun radioButtonClickListener(): View.OnClickListener = View.OnClickListener {
        val id = binding.rankingFilter.checkedRadioButtonId
        // With nothing loaded there is nothing to pick from, so a Country or Arena choice is
        // undone by checking All. All itself needs no action here.
        if (rankings.size == 0) {
            if (!(id == binding.rankingFilterCountry.id || id == binding.rankingFilterArena.id)) {
                return@OnClickListener
            }
            binding.rankingFilterAll.isChecked = true
            return@OnClickListener
        }
        if (id == binding.rankingFilterAll.id) {
            filteredRankings.clear()
            filteredRankings.addAll(rankings)
            // rankings is non-empty at this point, so this always hides the empty text.
            binding.txtNoRanking.visibility = if (filteredRankings.size != 0) View.GONE else View.VISIBLE
            rankingListAdapter?.notifyDataSetChanged()
        } else {
            // AlertView needs an activity. Without one the listener returns and the clicked button
            // stays checked with the list unchanged.
            val activity = App.baseActivity ?: return@OnClickListener
            val alert = AlertView(activity)
            // distinct() shows duplicate names once. If two arenas share a name, picking it later
            // resolves to the first one in arenas.
            val picker = filterValues(id).distinct().toTypedArray()
            // Happens, for example, when countryFilter names a country with no matching arenas.
            // The selection falls back to All.
            if (picker.isEmpty()) {
                binding.rankingFilterAll.isChecked = true
                return@OnClickListener
            }
            alert.setTitle(if (id == binding.rankingFilterCountry.id) R.string.dialog_title_select_country else R.string.dialog_title_select_arena)
                .enablePickerView(picker)
                .setPositiveButton(R.string.dialog_option_done) {
                    // The picker returns the displayed name, which is mapped back to a Country or
                    // Arena below by exact name match.
                    val pickerValue = alert.getSelectedPickerValue()
                    if (Func.isNullOrEmpty(pickerValue)) {
                        Toast.makeText(
                            context, resources.getString(R.string.error_generic),
                            Toast.LENGTH_SHORT
                        ).show()
                        // return@setPositiveButton exits only this handler and skips alert.close()
                        // at the end.
                        binding.rankingFilterAll.isChecked = true
                        return@setPositiveButton
                    } else {
                        // The list is emptied and the empty text hidden at once, so the loader
                        // over a blank list is what shows until the answer arrives.
                        filteredRankings.clear()
                        rankingListAdapter?.notifyDataSetChanged()
                        binding.txtNoRanking.visibility = View.GONE
                        if (id == binding.rankingFilterCountry.id) {
                            // firstOrNull picks the first country with that name. No match shows a
                            // toast and leaves the list cleared.
                            val country = countries.firstOrNull { it.name == pickerValue } ?: run {
                                Toast.makeText(
                                    context, resources.getString(R.string.error_generic),
                                    Toast.LENGTH_SHORT
                                ).show()
                                return@setPositiveButton
                            }
                            // Stored so that a later Arena pick offers only this country's arenas.
                            countryFilter = country.name
                            // Resets the Arena button's label, since an arena chosen earlier may
                            // not belong to the new country.
                            binding.rankingFilterArena.text = getString(R.string.content_label_arena_rank)
                            // All three filter buttons stay disabled while this request is in
                            // flight. Every exit path of the callback that still has the view
                            // re-enables them, so any new return added there must do the same.
                            binding.rankingFilterAll.isEnabled = false
                            binding.rankingFilterCountry.isEnabled = false
                            binding.rankingFilterArena.isEnabled = false
                            // Only country_slug is sent. The answer's ranking array goes into
                            // filteredRankings, while countries, arenas and rankings stay as
                            // loadData left them.
                            val map: HashMap<String, Any> = HashMap()
                            map["country_slug"] = country.slug
                            binding.rankingLoader.visibility = View.VISIBLE
                            NetworkManager.getInstance(context)
                                .MakeRequest("getRanking", map) {
                                    // Nothing is left to fill once the screen was left.
                                    val binding = _binding ?: return@MakeRequest
                                    binding.rankingLoader.visibility = View.GONE
                                    // On failure the list stays empty from the clear before the
                                    // request, and txtNoRanking stays hidden.
                                    if (it.optString("status", "error") == "error") {
                                        Toast.makeText(
                                            context, resources.getString(R.string.error_generic),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        binding.rankingFilterAll.isEnabled = true
                                        binding.rankingFilterCountry.isEnabled = true
                                        binding.rankingFilterArena.isEnabled = true
                                        return@MakeRequest
                                    }
                                    val json = it.optJSONObject("result")
                                    if (json == null) {
                                        // The NoUI variant reports and toasts but leaves
                                        // txtNoRanking and the loader as they are.
                                        nonBreakingGenericFailNoUI(
                                            "Android JSON error",
                                            "${NetworkManager.base_url}getRanking: result is not a json object"
                                        )
                                        binding.rankingFilterAll.isEnabled = true
                                        binding.rankingFilterCountry.isEnabled = true
                                        binding.rankingFilterArena.isEnabled = true
                                        return@MakeRequest
                                    }

                                    val rankingArray = json.optJSONArray("ranking")
                                    if (rankingArray == null) {
                                        nonBreakingGenericFailNoUI(
                                            "Android JSON error",
                                            "${NetworkManager.base_url}getRanking: result->ranking is not a json array"
                                        )
                                        binding.rankingFilterAll.isEnabled = true
                                        binding.rankingFilterCountry.isEnabled = true
                                        binding.rankingFilterArena.isEnabled = true
                                        return@MakeRequest
                                    }
                                    // Cleared again because filteredRankings can change while the
                                    // request is out; a pull-to-refresh that finishes first
                                    // refills it from rankings.
                                    filteredRankings.clear()
                                    for (i in 0 until rankingArray.length()) {
                                        val entry = rankingArray.optJSONObject(i)
                                        if (entry == null) {
                                            Bugfender.sendIssue(
                                                "Android JSON error",
                                                "${NetworkManager.base_url}getRanking: result->ranking[$i] is not a json object"
                                            )
                                            continue
                                        }
                                        // Same checks and skip rules as in loadData. Valid entries
                                        // go only into filteredRankings, so All or Cancel later
                                        // restores the full list.
                                        val rankNr = entry.optInt("position", -1)
                                        if (rankNr == -1) {
                                            Bugfender.sendIssue(
                                                "Android JSON error",
                                                "${NetworkManager.base_url}getRanking: result->ranking[$i]->position is not an Int"
                                            )
                                            continue
                                        }
                                        val rankTitle = entry.optString("ranktitle", "")
                                        if (Func.isNullOrEmpty(rankTitle)) {
                                            Bugfender.sendIssue(
                                                "Android JSON error",
                                                "${NetworkManager.base_url}getRanking: result->ranking[$i]->ranktitle is not a String"
                                            )
                                            continue
                                        }
                                        val imageUrl = entry.optString("image_url", "")
                                        if (Func.isNullOrEmpty(imageUrl)) {
                                            Bugfender.sendIssue(
                                                "Android JSON error",
                                                "${NetworkManager.base_url}getRanking: result->ranking[$i]->image_url is not a String"
                                            )
                                            continue
                                        }
                                        val lmxPoints = entry.optString("lmxpoints", "")
                                        if (Func.isNullOrEmpty(lmxPoints)) {
                                            Bugfender.sendIssue(
                                                "Android JSON error",
                                                "${NetworkManager.base_url}getRanking: result->ranking[$i]->lmxpoints is not a String"
                                            )
                                            continue
                                        }
                                        val arenaName = entry.optString("arenaname", "")
                                        if (Func.isNullOrEmpty(arenaName)) {
                                            Bugfender.sendIssue(
                                                "Android JSON error",
                                                "${NetworkManager.base_url}getRanking: result->ranking[$i]->arenaname is not a String"
                                            )
                                            continue
                                        }
                                        val arenaCountry = entry.optString("country", "")
                                        if (Func.isNullOrEmpty(arenaCountry)) {
                                            Bugfender.sendIssue(
                                                "Android JSON error",
                                                "${NetworkManager.base_url}getRanking: result->ranking[$i]->country is not a String"
                                            )
                                            continue
                                        }
                                        val displayName = entry.optString("displayname", "-")

                                        val ranking = Ranking()
                                        ranking.displayName = displayName
                                        ranking.rankNr = rankNr
                                        ranking.rankTitle = rankTitle
                                        ranking.imageUrl = imageUrl
                                        ranking.lmxPoints = lmxPoints
                                        ranking.arenaName = arenaName
                                        ranking.arenaCountry = arenaCountry
                                        filteredRankings.add(ranking)
                                    }
                                    // Shows the entries just parsed in the adapter's list. An
                                    // answer with no valid entries shows the empty text.
                                    rankingListAdapter?.notifyDataSetChanged()
                                    binding.txtNoRanking.visibility =
                                        if (filteredRankings.size == 0) View.VISIBLE else View.GONE
                                    // The success path ends here, so re-enabling the buttons is
                                    // its last step.
                                    binding.rankingFilterAll.isEnabled = true
                                    binding.rankingFilterCountry.isEnabled = true
                                    binding.rankingFilterArena.isEnabled = true
                                }
                            // Runs right after the request is sent, not in its callback, so the
                            // Country button shows the picked name even if the request fails.
                            binding.rankingFilterCountry.text = pickerValue
                        } else {
                            // Same first-match lookup as for countries. Duplicate arena names
                            // resolve to the first arena in the list.
                            val arena = arenas.firstOrNull { it.name == pickerValue } ?: run {
                                Toast.makeText(
                                    context, resources.getString(R.string.error_generic),
                                    Toast.LENGTH_SHORT
                                ).show()
                                return@setPositiveButton
                            }
                            // Same lock as the country branch. Every exit of the callback below
                            // that still has the view re-enables all three.
                            binding.rankingFilterAll.isEnabled = false
                            binding.rankingFilterCountry.isEnabled = false
                            binding.rankingFilterArena.isEnabled = false
                            val map: HashMap<String, Any> = HashMap()
                            // The slug comes from the arena's "username" field. countryFilter is
                            // left unchanged.
                            map["arena_slug"] = arena.slug
                            binding.rankingLoader.visibility = View.VISIBLE
                            NetworkManager.getInstance(context)
                                .MakeRequest("getRanking", map) {
                                    // Nothing is left to fill once the screen was left.
                                    val binding = _binding ?: return@MakeRequest
                                    binding.rankingLoader.visibility = View.GONE
                                    if (it.optString("status", "error") == "error") {
                                        Toast.makeText(
                                            context, resources.getString(R.string.error_generic),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        binding.rankingFilterAll.isEnabled = true
                                        binding.rankingFilterCountry.isEnabled = true
                                        binding.rankingFilterArena.isEnabled = true
                                        return@MakeRequest
                                    }
                                    val json = it.optJSONObject("result")
                                    if (json == null) {
                                        // Reports and toasts without touching the empty text or
                                        // the loader.
                                        nonBreakingGenericFailNoUI(
                                            "Android JSON error",
                                            "${NetworkManager.base_url}getRanking: result is not a json object"
                                        )
                                        binding.rankingFilterAll.isEnabled = true
                                        binding.rankingFilterCountry.isEnabled = true
                                        binding.rankingFilterArena.isEnabled = true
                                        return@MakeRequest
                                    }

                                    val rankingArray = json.optJSONArray("ranking")
                                    if (rankingArray == null) {
                                        nonBreakingGenericFailNoUI(
                                            "Android JSON error",
                                            "${NetworkManager.base_url}getRanking: result->ranking is not a json array"
                                        )
                                        binding.rankingFilterAll.isEnabled = true
                                        binding.rankingFilterCountry.isEnabled = true
                                        binding.rankingFilterArena.isEnabled = true
                                        return@MakeRequest
                                    }
                                    // Cleared again for the same reason as in the country branch.
                                    filteredRankings.clear()

                                    for (i in 0 until rankingArray.length()) {
                                        val entry = rankingArray.optJSONObject(i)
                                        if (entry == null) {
                                            Bugfender.sendIssue(
                                                "Android JSON error",
                                                "${NetworkManager.base_url}getRanking: result->ranking[$i] is not a json object"
                                            )
                                            continue
                                        }
                                        // Same entry rules as loadData: an entry is kept only if
                                        // all six required fields pass.
                                        val rankNr = entry.optInt("position", -1)
                                        if (rankNr == -1) {
                                            Bugfender.sendIssue(
                                                "Android JSON error",
                                                "${NetworkManager.base_url}getRanking: result->ranking[$i]->position is not an Int"
                                            )
                                            continue
                                        }
                                        val rankTitle = entry.optString("ranktitle", "")
                                        if (Func.isNullOrEmpty(rankTitle)) {
                                            Bugfender.sendIssue(
                                                "Android JSON error",
                                                "${NetworkManager.base_url}getRanking: result->ranking[$i]->ranktitle is not a String"
                                            )
                                            continue
                                        }
                                        val imageUrl = entry.optString("image_url", "")
                                        if (Func.isNullOrEmpty(imageUrl)) {
                                            Bugfender.sendIssue(
                                                "Android JSON error",
                                                "${NetworkManager.base_url}getRanking: result->ranking[$i]->image_url is not a String"
                                            )
                                            continue
                                        }
                                        val lmxPoints = entry.optString("lmxpoints", "")
                                        if (Func.isNullOrEmpty(lmxPoints)) {
                                            Bugfender.sendIssue(
                                                "Android JSON error",
                                                "${NetworkManager.base_url}getRanking: result->ranking[$i]->lmxpoints is not a String"
                                            )
                                            continue
                                        }
                                        val arenaName = entry.optString("arenaname", "")
                                        if (Func.isNullOrEmpty(arenaName)) {
                                            Bugfender.sendIssue(
                                                "Android JSON error",
                                                "${NetworkManager.base_url}getRanking: result->ranking[$i]->arenaname is not a String"
                                            )
                                            continue
                                        }
                                        val arenaCountry = entry.optString("country", "")
                                        if (Func.isNullOrEmpty(arenaCountry)) {
                                            Bugfender.sendIssue(
                                                "Android JSON error",
                                                "${NetworkManager.base_url}getRanking: result->ranking[$i]->country is not a String"
                                            )
                                            continue
                                        }
                                        val displayName = entry.optString("displayname", "-")

                                        val ranking = Ranking()
                                        ranking.displayName = displayName
                                        ranking.rankNr = rankNr
                                        ranking.rankTitle = rankTitle
                                        ranking.imageUrl = imageUrl
                                        ranking.lmxPoints = lmxPoints
                                        ranking.arenaName = arenaName
                                        ranking.arenaCountry = arenaCountry
                                        filteredRankings.add(ranking)
                                    }
                                    // Shows the arena's entries. No valid entries shows the empty
                                    // text.
                                    rankingListAdapter?.notifyDataSetChanged()
                                    binding.txtNoRanking.visibility =
                                        if (filteredRankings.size == 0) View.VISIBLE else View.GONE
                                    // Re-enables the buttons at the end of the success path.
                                    binding.rankingFilterAll.isEnabled = true
                                    binding.rankingFilterCountry.isEnabled = true
                                    binding.rankingFilterArena.isEnabled = true
                                }
                            // Set when the request is sent, so the label shows the picked arena
                            // whatever the answer is.
                            binding.rankingFilterArena.text = pickerValue
                        }
                    }
                    // Reached once either branch has sent its request. The early returns above
                    // skip it.
                    alert.close()
                }
                .setNegativeButton(R.string.dialog_option_cancel) {
                    // Cancel restores the unfiltered list and checks All without re-reading the
                    // server. countryFilter is left as it was.
                    filteredRankings.clear()
                    filteredRankings.addAll(rankings)
                    binding.txtNoRanking.visibility = if (filteredRankings.size == 0) View.VISIBLE else View.GONE
                    rankingListAdapter?.notifyDataSetChanged()
                    binding.rankingFilterAll.isChecked = true
                    alert.close()
                }
                .show()
        }
    }

    /**
     * Reports to Bugfender only when both title and msg are given. Calls with the default
     * arguments just show the generic toast. The toast uses App.baseActivity, so it also shows
     * after the fragment was detached.
     */
    private fun nonBreakingGenericFailNoUI(title: String = "", msg: String = "") {
        // The status-failure and missing-context paths call with defaults and are not reported.
        // The JSON-shape failures pass both strings and are.
        if (!Func.isNullOrEmpty(msg) && !Func.isNullOrEmpty(title)) {
            Bugfender.sendIssue(title, msg)
        }
        // With no base activity the failure produces no toast at all.
        App.baseActivity?.let {
            Toast.makeText(
                it, it.getString(R.string.error_generic),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Adds the screen-level fallback: the empty text shows and the loader hides. It reads binding,
     * so callers must have a live view, as loadData's callback does after its _binding check.
     */
    private fun nonBreakingGenericFail(title: String = "", msg: String = "") {
        nonBreakingGenericFailNoUI(title, msg)
        binding.txtNoRanking.visibility = View.VISIBLE
        binding.rankingLoader.visibility = View.GONE
    }
}

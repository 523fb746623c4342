/*
 * Runs the arena list screen. loadData asks the server for all arenas, turns each JSON entry into
 * an Arena and fills two lists: the full arenas list and filteredArenas, which the list adapter
 * displays. The radio buttons switch filteredArenas between every arena and the arenas of one
 * country chosen in a picker dialog, then tell the adapter to redraw. Pull-to-refresh reruns
 * loadData. The response handler stops the spinner and resets the filter to All when a pull
 * started the load. Failures show a generic toast, and malformed entries are reported to Bugfender
 * and skipped.
 */
package com.example.telleza.ui.arenas

import android.content.Intent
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
import com.example.telleza.ArenaViewActivity
import com.example.telleza.NetworkManager
import com.example.telleza.support.Arena
import com.example.telleza.support.Func
import com.example.telleza.ui.ArenaListItemAdapter
import com.telleza.my.R
import com.telleza.my.databinding.FragmentArenasBinding

class ArenasFragment : Fragment()
{
    /**
     * This is set only between onCreateView and onDestroyView. Callbacks that can arrive later
     * read it directly and stop when it is null.
     */
    private var _binding: FragmentArenasBinding? = null
    private lateinit var arenasViewModel: ArenasViewModel
    /**
     * It is replaced on each non-empty load and stays null until the first one. Filter clicks
     * before that change the lists without redrawing anything.
     */
    private var listAdapter: ArenaListItemAdapter? = null
    /**
     * This throws if read while no view exists, so only code that runs during the view's lifetime
     * may use it.
     */
    private val binding get() = _binding!!
    /**
     * Holds every arena parsed by the most recent load that returned a result array; both filters
     * rebuild filteredArenas from it.
     */
    private var arenas = mutableListOf<Arena>()
    /**
     * This is the same list object the adapter holds. It is cleared and refilled in place, so
     * calling notifyDataSetChanged is enough to redraw.
     */
    private var filteredArenas = mutableListOf<Arena>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        arenasViewModel = ViewModelProvider(this).get(ArenasViewModel::class.java)

        _binding = FragmentArenasBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // The first load runs as soon as the view is built, and the refresh listener below reruns
        // the same request.
        loadData()

        binding.ptrArenas.setOnRefreshListener {
            loadData()
        }

        // Looks up the tapped row through the adapter and opens ArenaViewActivity with the arena's
        // slug as the "arenaSlug" extra.
        binding.arenasListView.setOnItemClickListener { _, _, position, _ ->
            val arena = listAdapter?.getItem(position) as Arena? ?: nonBreakingGenericFailNoUI()
            val intent = Intent(activity, ArenaViewActivity::class.java)
            intent.putExtra("arenaSlug", (arena as Arena).slug)
            startActivity(intent)
        }

        // Both radio buttons share this kind of listener, which reads the group's checked id
        // rather than the view that was clicked.
        binding.arenaFilterCountry.setOnClickListener(radioButtonClickListener())
        binding.arenaFilterAll.setOnClickListener(radioButtonClickListener())

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the loadData callback detect that the view is gone.
        _binding = null
    }

    private fun loadData()
    {
        val params = HashMap<String, Any>()

        // Sends "getArenas" with no parameters; the lambda runs when the response arrives.
        NetworkManager.getInstance(context).MakeRequest("getArenas", params)
        { response ->
            // The view is gone when the answer comes after the screen was left; nothing is left to fill.
            val binding = _binding ?: return@MakeRequest
            // A missing status counts as "error", so only a response carrying some other status
            // goes on to parsing.
            if (response.optString("status", "error") == "error") {
                nonBreakingGenericFailNoUI()
                // The filter goes back to All and the spinner stops only when a pull started this
                // load; a first load leaves the filter as it was.
                if (binding.ptrArenas.isRefreshing) {
                    binding.arenaFilterAll.isChecked = true
                    binding.ptrArenas.isRefreshing = false
                }
                return@MakeRequest
            }

            // Without a "result" array, the issue is reported with the endpoint name and the lists
            // stay as they were.
            val result = response.optJSONArray("result") ?: run {
                nonBreakingGenericFailNoUI(
                    "Android JSON error", NetworkManager.base_url + "getArenas: result is not a json array")
                if (binding.ptrArenas.isRefreshing) {
                    binding.arenaFilterAll.isChecked = true
                    binding.ptrArenas.isRefreshing = false
                }
                return@MakeRequest
            }

            // The full list is rebuilt from scratch, so a refresh drops any arena the server no
            // longer returns.
            arenas.clear()

            for (index in 0 until result.length())
            {
                // An entry that is not a JSON object is reported with its index and skipped, and
                // the remaining entries still load.
                val resItem = result.optJSONObject(index)
                if (resItem == null) {
                    Bugfender.sendIssue("Android JSON error",
                        NetworkManager.base_url + "getArenas: result[$index] is not a json object")
                    continue
                }

                val name = resItem.optString("name")
                if (name == null) {
                    Bugfender.sendIssue("Android JSON error",
                        NetworkManager.base_url + "getArenas: result[$index]->name is not a String")
                    continue
                }

                val city = resItem.optString("city")
                if (city == null) {
                    Bugfender.sendIssue("Android JSON error",
                        NetworkManager.base_url + "getArenas: result[$index]->city is not a String")
                    continue
                }

                val country = resItem.optString("country")
                if (country == null) {
                    Bugfender.sendIssue("Android JSON error",
                        NetworkManager.base_url + "getArenas: result[$index]->country is not a String")
                    continue
                }

                val username = resItem.optString("username")
                if (username == null) {
                    Bugfender.sendIssue("Android JSON error",
                        NetworkManager.base_url + "getArenas: result[$index]->username is not a String")
                    continue
                }

                val arena = Arena()
                arena.name = name
                // The location joins city and country, so "Oslo" and "Norway" give "Oslo, Norway".
                // The country is also kept on its own for filtering, and the username becomes the
                // slug used to open the arena.
                arena.location = "$city, $country"
                arena.slug = username
                arena.country = country

                arenas.add(arena)
            }

            if (arenas.size > 0) {
                // The fragment may have lost its context while the request ran, and without one no
                // adapter can be built.
                val ctx = context ?: run {
                    nonBreakingGenericFailNoUI()
                    if (binding.ptrArenas.isRefreshing) {
                        binding.arenaFilterAll.isChecked = true
                        binding.ptrArenas.isRefreshing = false
                    }
                    return@MakeRequest
                }

                // Let's construct the list adapter and bind it to the view item

                filteredArenas.clear()
                // Every successful load starts unfiltered, matching the All button that the
                // refresh step below checks.
                filteredArenas.addAll(arenas)

                // The adapter keeps filteredArenas itself, so the filter code only needs to refill
                // that list and notify the adapter.
                listAdapter = ArenaListItemAdapter(ctx, filteredArenas as ArrayList<Arena>)
                binding.arenasListView.adapter = listAdapter
                binding.arenasListView.visibility = View.VISIBLE
                binding.txtNoArenas.visibility = View.GONE
            } else {
                // Display noArenas view
                binding.arenasListView.visibility = View.GONE
                // An empty result hides the list and shows the no-arenas text in its place.
                binding.txtNoArenas.visibility = View.VISIBLE
            }

            // This is the normal end of a pull: the spinner stops and All is checked, because the
            // list now holds every arena.
            if (binding.ptrArenas.isRefreshing) {
                binding.arenaFilterAll.isChecked = true
                binding.ptrArenas.isRefreshing = false
            }
        }
    }

    /**
     * Returns a new listener that acts on the radio group's current choice; each button gets its
     * own instance.
     */
    private fun radioButtonClickListener():  View.OnClickListener
    {
        return View.OnClickListener { v ->
            val checkedId = binding.arenaFilter.checkedRadioButtonId
            // With nothing loaded there is nothing to filter, so a Country choice is switched back
            // to All.
            if (arenas.size == 0) {
                if (checkedId == binding.arenaFilterCountry.id) {
                    binding.arenaFilterAll.isChecked = true
                }

                return@OnClickListener
            }

            // The All choice copies every arena back into the shared list.
            if (checkedId == binding.arenaFilterAll.id) {
                // User checked the 'all' checkbox

                filteredArenas.clear()
                filteredArenas.addAll(this.arenas)

                listAdapter?.notifyDataSetChanged()
            } else {
                // Build the country picker (distinct countries)

                val ctx = activity ?: run {
                    nonBreakingGenericFailNoUI()
                    binding.arenaFilterAll.isChecked = true
                    return@OnClickListener
                }
                val alert = AlertView(ctx)
                alert.setTitle(R.string.dialog_title_select_country)
                    .enablePickerView(this.arenas.map { it.country }.distinct().toTypedArray())
                    .setNegativeButton(R.string.dialog_option_cancel, View.OnClickListener {
                        // Cancel puts the radio group back on All, but filteredArenas keeps
                        // whatever it held before.
                        binding.arenaFilterAll.isChecked = true
                        alert.close()
                    })
                    .setPositiveButton(R.string.dialog_option_done, View.OnClickListener {
                        val pickerValue = alert.getSelectedPickerValue()

                        // An empty pick shows the generic toast and checks All again.
                        if (Func.isNullOrEmpty(pickerValue)) {
                            // Didn't select any country, so go to the all list.
                            nonBreakingGenericFailNoUI()
                            binding.arenaFilterAll.isChecked = true
                            return@OnClickListener
                        }

                        // Only arenas whose country equals the picked value stay, and the Country
                        // button takes that country's name as its label.
                        this.filteredArenas.clear()
                        this.filteredArenas.addAll(this.arenas.filter { it.country == pickerValue })
                        binding.arenaFilterCountry.text = pickerValue
                        listAdapter?.notifyDataSetChanged()
                        alert.close()
                    })
                    .show()
            }
        }
    }

    /**
     * Sends a Bugfender issue only when both a title and a message are given, so calls that use
     * the defaults only show the toast.
     */
    private fun nonBreakingGenericFailNoUI(title: String = "", msg: String = "") {
        if (! Func.isNullOrEmpty(msg) && ! Func.isNullOrEmpty(title))
            Bugfender.sendIssue(title, msg)

        // The toast goes through App.baseActivity and is skipped when that is null.
        if (App.baseActivity != null) {
            Toast.makeText(App.baseActivity, App.instance.getString(R.string.error_generic), Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Fetches the user's claimed games from the server, turns each JSON entry into a GameInfo with a
 * formatted date and time, and shows them in a list or shows a "no games" text instead. loadData
 * runs when the view is created, on every onResume and on pull-to-refresh, and on the first
 * display both onCreateView and onResume trigger a request. Each successful response replaces
 * games and builds a new listAdapter, which the item click listener reads to open GameViewActivity
 * with that player's game code. The response callback may arrive after onDestroyView, so it reads
 * _binding and stops if it is null.
 */
package com.example.telleza.ui.gamelist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bugfender.sdk.Bugfender
import com.example.telleza.App
import com.example.telleza.GameViewActivity
import com.example.telleza.NetworkManager
import com.example.telleza.support.Func
import com.example.telleza.support.GameInfo
import com.example.telleza.support.Player
import com.example.telleza.ui.GameListItemAdapter
import com.telleza.my.R
import com.telleza.my.databinding.FragmentGamelistBinding
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class GamelistFragment : Fragment() {

    private lateinit var gamelistViewModel: GamelistViewModel
    /**
     * Replaced by a fresh list on each usable response, and the current adapter is built on that
     * list.
     */
    private var games: MutableList<GameInfo> = mutableListOf()
    /**
     * Null until the first response with at least one valid game, so clicks before then fall into
     * the error toast below.
     */
    private var listAdapter: GameListItemAdapter? = null

    private var _binding: FragmentGamelistBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        gamelistViewModel =
            ViewModelProvider(this).get(GamelistViewModel::class.java)

        _binding = FragmentGamelistBinding.inflate(inflater, container, false)
        val root: View = binding.root


        // When no adapter is set yet, the safe call yields null and a generic error toast is shown
        // instead of starting the game screen.
        binding.listView.setOnItemClickListener { _, _, position, _ ->
            val gameInfo: GameInfo = listAdapter?.getItem(position) as GameInfo? ?: run{
                Toast.makeText(context, resources.getString(R.string.error_generic), Toast.LENGTH_SHORT).show()
                return@setOnItemClickListener
            }

            // Only the player's game code is passed, under the key "gameCode".
            val i = Intent(activity, GameViewActivity::class.java)
            i.putExtra("gameCode", gameInfo.currentPlayer.gameCode)
            startActivity(i)
        }

        // The refresh spinner is not stopped here but inside loadData's response handler.
        binding.ptrGameList.setOnRefreshListener{
            loadData()
        }

        loadData()

        return root
    }

    override fun onResume() {
        super.onResume()
        this.loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // loadData's callback relies on this being cleared to tell that the view is gone.
        _binding = null
    }

    /**
     * Sends "getClaimedGames" with no parameters, and the callback gets the response object as it.
     */
    private fun loadData(){
        val nm = NetworkManager.getInstance(context)
        nm.MakeRequest("getClaimedGames", HashMap()){
            // The view is gone when the answer comes after the screen was left; nothing is left to fill.
            val binding = _binding ?: return@MakeRequest
            // A response without a status field counts as an error, because "error" is the
            // fallback value.
            if(it.optString("status", "error") == "error") {
                if(binding.ptrGameList.isRefreshing)
                    binding.ptrGameList.setRefreshing(false)
                nonBreakingGenericFailNoUI()
                return@MakeRequest
            }

            // If result is not an array, a report is sent and the previously shown list stays as
            // it was.
            val data = it.optJSONArray("result") ?: run {
                nonBreakingGenericFailNoUI(
                        "Android JSON error",
                        NetworkManager.base_url + "getClaimedGames: result is not a json array"
                )
                return@MakeRequest
            }

            // Each entry that fails a check below is reported and skipped with continue, so one
            // bad entry does not drop the others.
            this.games = mutableListOf()
            for(i in 0 until data.length()){
                val gameData = data.optJSONObject(i) ?: run {
                    Bugfender.sendIssue(
                            "Android JSON error",
                            NetworkManager.base_url + "getClaimedGames: result[$i] is not a json object"
                    )
                    continue
                }

                val arenaData = gameData.optJSONObject("arena") ?: run {
                    Bugfender.sendIssue(
                            "Android JSON error",
                            NetworkManager.base_url + "getClaimedGames: result[$i]->arena is not a json object"
                    )
                    continue
                }

                val arenaName = arenaData.optString("name") ?: run {
                    Bugfender.sendIssue(
                            "Android JSON error",
                            NetworkManager.base_url + "getClaimedGames: result[$i]->arena->name is not a String"
                    )
                    continue
                }

                val gameStartedAt = gameData.optString("started_at") ?: run {
                    Bugfender.sendIssue(
                            "Android JSON error",
                            NetworkManager.base_url + "getClaimedGames: result[$i]->game->started_at is not a String"
                    )
                    continue
                }

                // Parsing with a ParsePosition returns null instead of throwing on text it cannot
                // read, which lets the ?: branch skip the entry. The default locale is used.
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val date = format.parse(gameStartedAt, ParsePosition(0)) ?: run {
                    Bugfender.sendIssue(
                            "Android JSON error",
                            NetworkManager.base_url + "getClaimedGames: result[$i]->game->started_at is not the expected date format (yyyy-MM-dd HH:mm:ss)"
                    )
                    continue
                }

                val playerData = gameData.optJSONObject("player") ?: run {
                    Bugfender.sendIssue(
                            "Android JSON error",
                            NetworkManager.base_url + "getClaimedGames: result[$i]->game->player is not a json object"
                    )
                    continue
                }

                val playerName = playerData.optString("name") ?: run {
                    Bugfender.sendIssue(
                            "Android JSON error",
                            NetworkManager.base_url + "getClaimedGames: result[$i]->game->player->name is not a String"
                    )
                    continue
                }

                val playerCode = playerData.optString("code") ?: run {
                    Bugfender.sendIssue(
                            "Android JSON error",
                            NetworkManager.base_url + "getClaimedGames: result[$i]->game->player->code is not a String"
                    )
                    continue
                }

                // A missing group_name shows as "-".
                val groupName = gameData.optString("group_name", "-")

                // The Calendar uses the device's default time zone. Each field is padded to two
                // digits, so day 5, hour 9 and minute 7 become "05" and "09:07".
                val cal: Calendar = Calendar.getInstance()
                cal.time = date
                val datePlayed = cal[Calendar.DATE].toString().padStart(2, '0')
                val timePlayedHour = cal[Calendar.HOUR_OF_DAY].toString().padStart(2, '0')
                val timePlayedMin = cal[Calendar.MINUTE].toString().padStart(2, '0')

                val currentPlayer = Player()
                currentPlayer.name = playerName
                currentPlayer.gameCode = playerCode

                val game = GameInfo()
                game.gameName = groupName
                game.arenaName = arenaName
                // Calendar.MONTH is zero-based and is passed to Func.getMonthName unchanged, which
                // gives a result such as "05 <month name> <year>".
                game.datePlayed = datePlayed + " " + Func.getMonthName(cal[Calendar.MONTH]) + " " + cal[Calendar.YEAR]
                game.timePlayed = "$timePlayedHour:$timePlayedMin"
                game.currentPlayer = currentPlayer

                this.games.add(game)
            }

            // A new adapter is built only when some entry survived. If the fragment has no context
            // at that moment, a toast is shown and the UI is left untouched.
            if(this.games.size > 0){
                this.listAdapter = GameListItemAdapter(
                        context ?: run{
                            nonBreakingGenericFailNoUI()
                            return@MakeRequest
                        },
                        this.games as ArrayList<GameInfo>
                )
                binding.listView.adapter = this.listAdapter
                binding.listView.visibility = View.VISIBLE
                binding.txtNoGames.visibility = View.GONE
            }
            else{
                // With no games, the list is hidden but keeps its old adapter.
                binding.listView.visibility = View.GONE
                binding.txtNoGames.visibility = View.VISIBLE
            }

            // Reached on both the filled and the empty path, so a pull-to-refresh ends here.
            if(binding.ptrGameList.isRefreshing)
                binding.ptrGameList.setRefreshing(false)
        }
    }

    /**
     * A Bugfender issue is sent only when both title and msg are non-empty, so the default call
     * only shows the toast. It uses App.instance rather than the fragment's context, which can be
     * null once the fragment is detached.
     */
    private fun nonBreakingGenericFailNoUI(title: String = "", msg: String = ""){
        if(!Func.isNullOrEmpty(msg) && !Func.isNullOrEmpty(title))
            Bugfender.sendIssue(title, msg)

        Toast.makeText(App.instance, App.instance.getString(R.string.error_generic), Toast.LENGTH_SHORT).show()
    }
}

/*
 * Shows the results of one finished game, identified by a game code passed in the launching
 * intent. onCreate asks the server for the game, checks and copies the JSON into a GameInfo with
 * its Player list, stores it in currentGame and only then calls setupView, which fills the header,
 * builds the player table, wires the share and claim buttons and shows the photo carousel.
 * Claiming needs a stored session token; without one the claim button opens a hidden spinner that
 * starts Google or Facebook sign-in. A successful sign-in stores the token, sets justLoggedIn and
 * clicks the claim button again. Sign-in results return through onActivityResult, directly for
 * Google and through callbackManager for Facebook.
 */
package com.example.telleza

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import com.bugfender.sdk.Bugfender
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.example.telleza.support.Func
import com.example.telleza.support.GameInfo
import com.example.telleza.support.Player
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.telleza.my.R
import com.limerse.slider.ImageCarousel
import com.limerse.slider.listener.CarouselListener
import com.limerse.slider.model.CarouselItem
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.max

/**
 * The activity is also the listener of the sign-in spinner, so provider choices arrive in
 * onItemSelected.
 */
class GameViewActivity: Activity(), AdapterView.OnItemSelectedListener {
    /**
     * Set only after the getGame response has been parsed successfully; every method from
     * setupView on reads it, so none of them may run before that point.
     */
    private lateinit var currentGame: GameInfo
    /**
     * Created in onCreate before any sign-in can start; the Facebook login callback registers with
     * it, and onActivityResult hands every non-Google result to it.
     */
    private lateinit var callbackManager: CallbackManager

    /**
     * Rebuilt on each Facebook choice in the spinner; it is never added to the layout and is only
     * used to start the login flow.
     */
    private var btnLogin: LoginButton? = null
    /**
     * A Spinner reports its initial selection once its adapter is set, so the first onItemSelected
     * call is swallowed through this flag instead of being taken as a user choice.
     */
    private var signInSpinnerInitialized = false
    /**
     * Set after a server login succeeds; it changes what happens after the claim request, sending
     * the user to MainActivity in a new task instead of reopening this screen.
     */
    var justLoggedIn = false

    /** Picasso holds a Target only weakly, so the photo being loaded for sharing is kept here. */
    private var photoTarget: Target? = null

    /**
     * Index 0 is a blank entry that serves as the idle selection; 1 starts Google sign-in and 2
     * Facebook sign-in, matching the positions tested in onItemSelected.
     */
    private val signInOptions = arrayOf(" ", "Google", "Facebook")

    /**
     * The text views go into their loading state first, then the game is fetched; everything that
     * depends on the game runs inside the response callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_game_view)

        startLoaderAnimation()
        val signInSpinner = findViewById<Spinner>(R.id.signInSpinner)
        // The spinner is made invisible and nothing here shows it again; the claim button opens it
        // programmatically, so the user only sees its dropdown.
        signInSpinner.visibility = View.INVISIBLE
        val adapter = MyArrayAdapter(this,
                android.R.layout.simple_spinner_item, signInOptions)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        signInSpinner.adapter = adapter
        signInSpinner.onItemSelectedListener = this

        val gameCode = intent.getStringExtra("gameCode").toString()
        if (gameCode.isNullOrEmpty()) {
            errorAndFinish("Android issue", "Entered game view without valid game code stored in extras")
            finish()
        }

        callbackManager = CallbackManager.Factory.create()

        // The game code is the only request field; it is also used below to find which entry of
        // the returned players is the current user.
        val body = hashMapOf<String, Any>("game_code" to gameCode)
        NetworkManager.getInstance(this).MakeRequest("getGame", body) { response ->
            val status = response.optString("status", "error")
            // A missing status counts as an error. The server's own result text is shown when
            // present, otherwise the generic message, and the screen closes in both cases; the
            // toasts use the application context and are posted 200 ms later so they still appear
            // after finishing.
            if (status == "error") {
                val errorMsg = response.optString("result", "")

                if (errorMsg.isNullOrEmpty()) {
                    Func.delayed({ Toast.makeText(applicationContext, resources.getString(R.string.error_generic), Toast.LENGTH_SHORT).show() }, 200)
                } else {
                    Func.delayed({ Toast.makeText(applicationContext, errorMsg, Toast.LENGTH_SHORT).show() }, 200)
                }

                finish()
            } else {
                // From here on, a bad required field ends the whole screen through errorAndFinish,
                // while a bad photo or player entry is only reported and skipped.
                val result = response.optJSONObject("result")
                if(result == null) {
                    errorAndFinish("Android JSON error", NetworkManager.base_url + "getGame: result is not a json object")
                    return@MakeRequest
                }
                val arena = result.optJSONObject("arena")
                if(arena == null) {
                    errorAndFinish("Android JSON error", NetworkManager.base_url + "getGame: result->arena is not a json object")
                    return@MakeRequest
                }
                val arenaName = arena.optString("name")
                if(arenaName == null) {
                    errorAndFinish("Android JSON error", NetworkManager.base_url + "getGame: result->arena->name is not a string")
                    return@MakeRequest
                }
                val arenaCity = arena.optString("city")
                if(arenaCity == null) {
                    errorAndFinish("Android JSON error", NetworkManager.base_url + "getGame: result->arena->city is not a string")
                    return@MakeRequest
                }
                val arenaCountry = arena.optString("country")
                if(arenaCountry == null) {
                    errorAndFinish("Android JSON error", NetworkManager.base_url + "getGame: result->arena->country is not a string")
                    return@MakeRequest
                }
                val arenaId = arena.optString("id")
                if(arenaId == null) {
                    errorAndFinish("Android JSON error", NetworkManager.base_url + "getGame: result->arena->id is not a string")
                    return@MakeRequest
                }
                // The group name is the only game field with a default: "-" when the key is
                // absent.
                val groupName = result.optString("group_name", "-")
                val dateString = result.optString("started_at")
                if(dateString == null) {
                    errorAndFinish("Android JSON error", NetworkManager.base_url + "getGame: result->started_at is not a string")
                    return@MakeRequest
                }
                // Parsing with a ParsePosition makes a mismatch return null instead of throwing;
                // the text is read in the device's default time zone, and the Calendar below
                // splits it in that same zone.
                val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateString, ParsePosition(0))
                if(date == null) {
                    errorAndFinish("Android formatting issue", NetworkManager.base_url + "getGame: result->started_at is not the expected date format (yyyy-MM-dd HH:mm:ss)")
                    return@MakeRequest
                }
                val game_length = result.optString("style_minutes")
                if(game_length == null) {
                    errorAndFinish("Android JSON error", NetworkManager.base_url + "getGame: result->style_minutes is not a string")
                    return@MakeRequest
                }
                val isSolo = result.optString("style_solo")
                if(isSolo == null) {
                    errorAndFinish("Android JSON error", NetworkManager.base_url + "getGame: result->style_solo is not a string")
                    return@MakeRequest
                }
                // Both flags default to false when absent, which hides the claim button and skips
                // the review prompt.
                val canClaim = result.optBoolean("can_claim", false)
                val canReview = result.optBoolean("user_can_leave_review", false)
                val gamePhotos = arrayListOf<String>()
                // Photos are optional; an absent array leaves gamePhotos empty, so loadGamePhotos
                // keeps the carousel hidden and the Instagram share falls back to the bundled
                // image.
                val photos = result.optJSONArray("photos")
                if(photos != null) {
                    for (i in 0 until photos.length()) {
                        val photo = photos.optJSONObject(i)
                        if(photo == null) {
                            nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url + "getGame: result->photos[" + i + "] is not a json object")
                            continue
                        }
                        val pathName = photo.optString("path")
                        if(pathName == null) {
                            nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url + "getGame: result->photos[" + i + "]->path is not a String")
                            continue
                        }
                        // A path with a leading slash is appended as it is and any other path gets
                        // a slash inserted, so "a.jpg" and "/a.jpg" both end up in the photos
                        // folder with exactly one separator; an empty path leaves only the folder
                        // address with a trailing slash.
                        var fullPath = "https://portal.example/photos/" + pathName
                        if (!(pathName.isNullOrEmpty()) && pathName.first() == '/') {
                            fullPath = "https://portal.example/photos" + pathName
                        }
                        gamePhotos.add(fullPath)
                    }
                }

                // Each complete entry becomes a Player; an entry missing any of its nine fields is
                // reported to Bugfender and skipped without a toast, and the remaining entries are
                // still read.
                val players = arrayListOf<Player>()
                var currentPlayer: Player? = null

                val playerList = result.optJSONArray("players")
                if(playerList != null) {
                    for (i in 0 until playerList.length()) {
                        val player = playerList.optJSONObject(i)
                        if(player == null) {
                            Bugfender.sendIssue("Android JSON error", NetworkManager.base_url + "getRanking: result->players[" + i + "] is not a json object")
                            continue
                        }
                        val code = player.optString("code")
                        if(code == null) {
                            Bugfender.sendIssue("Android JSON error", NetworkManager.base_url + "getClaimedGames: result->players[" + i + "]->code is not a String")
                            continue
                        }
                        val name = player.optString("name")
                        if(name == null) {
                            Bugfender.sendIssue("Android JSON error", NetworkManager.base_url + "getClaimedGames: result->players[" + i + "]->name is not a String")
                            continue
                        }
                        val hityou = player.optString("hityou")
                        if(hityou == null) {
                            Bugfender.sendIssue("Android JSON error", NetworkManager.base_url + "getClaimedGames: result->players[" + i + "]->hityou is not a String")
                            continue
                        }
                        val youhit = player.optString("youhit")
                        if(youhit == null) {
                            Bugfender.sendIssue("Android JSON error", NetworkManager.base_url + "getClaimedGames: result->players[" + i + "]->youhit is not a String")
                            continue
                        }
                        val rank = player.optString("rank")
                        if(rank == null) {
                            Bugfender.sendIssue("Android JSON error", NetworkManager.base_url + "getClaimedGames: result->players[" + i + "]->rank is not a String")
                            continue
                        }
                        val score = player.optString("score")
                        if(score == null) {
                            Bugfender.sendIssue("Android JSON error", NetworkManager.base_url + "getClaimedGames: result->players[" + i + "]->score is not a String")
                            continue
                        }
                        val shots = player.optString("shots")
                        if(shots == null) {
                            Bugfender.sendIssue("Android JSON error", NetworkManager.base_url + "getClaimedGames: result->players[" + i + "]->shots is not a String")
                            continue
                        }
                        val team = player.optString("team")
                        if(team == null) {
                            Bugfender.sendIssue("Android JSON error", NetworkManager.base_url + "getClaimedGames: result->players[" + i + "]->team is not a String")
                            continue
                        }
                        val unit = player.optString("unit")
                        if(unit == null) {
                            Bugfender.sendIssue("Android JSON error", NetworkManager.base_url + "getClaimedGames: result->players[" + i + "]->unit is not a String")
                            continue
                        }


                        val finalPlayer = Player()
                        finalPlayer.name = name
                        finalPlayer.gameCode = code
                        finalPlayer.hitYou = hityou
                        finalPlayer.youHit = youhit
                        finalPlayer.score = score
                        finalPlayer.shots = shots
                        finalPlayer.rank = rank
                        finalPlayer.unitId = unit
                        finalPlayer.teamId = team
                        players.add(finalPlayer)

                        // The current player is the entry whose code equals the requested game
                        // code; if several entries share that code, the last one wins.
                        if (finalPlayer.gameCode == gameCode)
                            currentPlayer = finalPlayer
                    }
                }


                // Without a matching player the header has nothing to show, so the screen closes.
                if(currentPlayer == null) {
                    errorAndFinish("Android JSON error", NetworkManager.base_url + "getGame: currentPlayer not found in players array")
                    return@MakeRequest
                }

                // Each part is zero-padded to two digits, so 9:05:00 on day 7 becomes the time
                // "09:05:00" and the day "07".
                val cal = Calendar.getInstance()
                cal.time = date
                val day = cal.get(Calendar.DAY_OF_MONTH).toString().padStart(2, '0')
                val hour = cal.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0')
                val minute = cal.get(Calendar.MINUTE).toString().padStart(2, '0')
                val second = cal.get(Calendar.SECOND).toString().padStart(2, '0')

                val finalGame = GameInfo()

                finalGame.canBeClaimed = canClaim
                finalGame.gameName = groupName
                finalGame.arenaName = arenaName
                finalGame.arenaId = arenaId
                // The location reads as city, comma, country; an empty city or country still keeps
                // the comma.
                finalGame.arenaLocation = arenaCity + ", " + arenaCountry
                // Calendar.MONTH is zero-based and goes to Func.getMonthName unchanged; the year
                // is not padded.
                finalGame.datePlayed = day + " " + Func.getMonthName(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR)
                finalGame.timePlayed = hour + ":" + minute + ":" + second
                finalGame.gameTime = game_length
                // Only the exact value "1" selects the solo label; any other text, including
                // "0" and empty, selects the team label.
                finalGame.gameStyle = if (isSolo == "1") getString(R.string.content_label_team_style_solo) else getString(
                    R.string.content_label_team_style_team)
                finalGame.canLeaveReview = canReview
                finalGame.photoUrls = gamePhotos
                finalGame.players = players
                finalGame.currentPlayer = currentPlayer


                // currentGame must be assigned before setupView, because every setup step reads
                // it.
                currentGame = finalGame
                setupView()
            }
        }
    }

    /**
     * Runs once per successful load. Every step needs currentGame, and populatePlayerTable appends
     * rows, so a second call would duplicate the table; the review prompt opens 200 ms after the
     * rest of the screen is built.
     */
    private fun setupView() {
        loadUserPicture()
        setGameInfo()
        populatePlayerTable()
        bindButtonEvents()
        loadGamePhotos()

        if (currentGame.canLeaveReview) {
            Func.delayed({ showReviewDialog() }, 200)
        }
    }

    /**
     * Puts every text field that waits for the game back into its loading state; setGameInfo and
     * populatePlayerTable fill them, and txtFiller is hidden at the end of populatePlayerTable.
     */
    private fun startLoaderAnimation() {
        findViewById<LoaderTextView>(R.id.txtPlayerName).resetLoader()
        findViewById<LoaderTextView>(R.id.txtDatePlayed).resetLoader()
        findViewById<LoaderTextView>(R.id.txtRank1).resetLoader()
        findViewById<LoaderTextView>(R.id.txtScore1).resetLoader()
        findViewById<LoaderTextView>(R.id.txtTeam).resetLoader()
        findViewById<LoaderTextView>(R.id.txtShots1).resetLoader()
        findViewById<LoaderTextView>(R.id.txtAccuracy1).resetLoader()
        findViewById<LoaderTextView>(R.id.txtGameName).resetLoader()
        findViewById<LoaderTextView>(R.id.txtGameType).resetLoader()
        findViewById<LoaderTextView>(R.id.txtGameTime).resetLoader()
        findViewById<LoaderTextView>(R.id.txtDate).resetLoader()
        findViewById<LoaderTextView>(R.id.txtArena).resetLoader()
        findViewById<LoaderTextView>(R.id.txtLocation).resetLoader()
        findViewById<LoaderTextView>(R.id.txtFiller).resetLoader()
    }

    /**
     * The picture comes from the Facebook Graph picture endpoint for the fbUserId saved by a
     * Facebook login; with no saved id, as after a Google-only login, the image view is removed
     * from the layout.
     */
    private fun loadUserPicture() {
        val imgUserPic = findViewById<ImageView>(R.id.imgProfilePic2)
        val sharedPref = getSharedPreferences("com.telleza.my",
            Context.MODE_PRIVATE)

        val fbId = sharedPref.getString("fbUserId", "")
        if(fbId != null && !fbId.isNullOrEmpty()) {
            Picasso.with(this).load("https://graph.facebook.com/" + fbId + "/picture?type=large").into(imgUserPic)
            imgUserPic.visibility = View.VISIBLE
        }
        else
            imgUserPic.visibility = View.GONE
    }

    /**
     * Fills the header from currentGame.currentPlayer and the game-level fields; the accuracy
     * shown here follows the same rule as each row of the player table.
     */
    private fun setGameInfo() {
        val txtPlayerName = findViewById<TextView>(R.id.txtPlayerName)
        val txtDatePlayed = findViewById<TextView>(R.id.txtDatePlayed)
        val txtRank = findViewById<TextView>(R.id.txtRank1)
        val txtScore = findViewById<TextView>(R.id.txtScore1)
        val txtTeam = findViewById<TextView>(R.id.txtTeam)
        val txtShots = findViewById<TextView>(R.id.txtShots1)
        val txtAccuracy = findViewById<TextView>(R.id.txtAccuracy1)
        val txtGameName = findViewById<TextView>(R.id.txtGameName)
        val txtGameType = findViewById<TextView>(R.id.txtGameType)
        val txtGameTime = findViewById<TextView>(R.id.txtGameTime)
        val txtDate = findViewById<TextView>(R.id.txtDate)
        val txtArena = findViewById<TextView>(R.id.txtArena)
        val txtLocation = findViewById<TextView>(R.id.txtLocation)
        // Non-numeric hits count as 0 and non-numeric shots as 1, and shots are clamped to at
        // least 1 to avoid dividing by zero. For example, 30 hits on 120 shots gives 25%, and 0
        // hits on 50 shots gives 0%.
        var youHit = currentGame.currentPlayer.youHit.toIntOrNull()?.toFloat()
        if (youHit == null)
            youHit = 0.0f

        var shots = currentGame.currentPlayer.shots.toIntOrNull()?.toFloat()
        if (shots == null)
            shots = 1.0f
        // The division is in floats and toInt truncates, so 1 hit on 3 shots shows 33%; nothing
        // caps the result, so 6 hits on 5 shots shows 120%.
        val accuracy = (youHit / max(1F, shots) * 100).toInt()

        txtPlayerName.text = currentGame.currentPlayer.name
        // The label is grey and the date keeps the view's own color.
        txtDatePlayed.text = HtmlCompat.fromHtml("<font color=#9A9A9A>" + getString(R.string.content_label_played_on) + "</font> " + currentGame.datePlayed, HtmlCompat.FROM_HTML_MODE_LEGACY)
        txtRank.text = currentGame.currentPlayer.rank
        txtScore.text = currentGame.currentPlayer.score
        txtTeam.text = currentGame.currentPlayer.teamId
        txtShots.text = currentGame.currentPlayer.shots
        txtAccuracy.text = accuracy.toString() + "%"
        txtGameName.text = currentGame.gameName
        txtGameType.text = currentGame.gameStyle
        txtGameTime.text = currentGame.gameTime
        txtDate.text = currentGame.datePlayed
        txtArena.text = currentGame.arenaName
        txtLocation.text = currentGame.arenaLocation
    }

    /**
     * Builds the player table column by column: eight vertical LinearLayouts each receive one
     * TextView per player in list order, so row i of every column belongs to players[i]. Rows stay
     * aligned only while all eight views are added for each player. Nothing here removes the views
     * that were added before.
     */
    private fun populatePlayerTable() {
        val listRank = findViewById<LinearLayout>(R.id.listRank)
        val listName = findViewById<LinearLayout>(R.id.listName)
        val listTeam = findViewById<LinearLayout>(R.id.listTeam)
        val listScore = findViewById<LinearLayout>(R.id.listScore)
        val listShots = findViewById<LinearLayout>(R.id.listShots)
        val listYouHit = findViewById<LinearLayout>(R.id.listYouHit)
        val listHitYou = findViewById<LinearLayout>(R.id.listHitYou)
        val listAccuracy = findViewById<LinearLayout>(R.id.listAccuracy)

        for (player in currentGame.players) {
            // Same accuracy rule as setGameInfo: non-numeric hits count as 0, non-numeric shots as
            // 1, and shots have a floor of 1.
            var youHit = player.youHit.toIntOrNull()?.toFloat()
            if (youHit == null)
                youHit = 0.0f

            var shots = player.shots.toIntOrNull()?.toFloat()
            if (shots == null)
                shots = 1.0f
            val accuracy = (youHit / max(1F, shots) * 100).toInt()

            // Every cell gets the same text color and condensed font; the font is looked up
            // through the application context once per cell.
            val rank = TextView(this)
            rank.setTextColor(ContextCompat.getColor(this, R.color.text))
            rank.setTypeface(ResourcesCompat.getFont(this.applicationContext, R.font.roboto_condensed_regular))
            rank.text = player.rank

            val name = TextView(this)
            name.setTextColor(ContextCompat.getColor(this, R.color.text))
            name.setTypeface(ResourcesCompat.getFont(this.applicationContext, R.font.roboto_condensed_regular))
            name.text = player.name

            val team = TextView(this)
            team.setTextColor(ContextCompat.getColor(this, R.color.text))
            team.setTypeface(ResourcesCompat.getFont(this.applicationContext, R.font.roboto_condensed_regular))
            team.text = player.teamId

            val score = TextView(this)
            score.setTextColor(ContextCompat.getColor(this, R.color.text))
            score.setTypeface(ResourcesCompat.getFont(this.applicationContext, R.font.roboto_condensed_regular))
            score.text = player.score

            val shotList = TextView(this)
            shotList.setTextColor(ContextCompat.getColor(this, R.color.text))
            shotList.setTypeface(ResourcesCompat.getFont(this.applicationContext, R.font.roboto_condensed_regular))
            shotList.text = player.shots

            val youHitList = TextView(this)
            youHitList.setTextColor(ContextCompat.getColor(this, R.color.text))
            youHitList.setTypeface(ResourcesCompat.getFont(this.applicationContext, R.font.roboto_condensed_regular))
            youHitList.text = player.youHit

            val hitYouList = TextView(this)
            hitYouList.setTextColor(ContextCompat.getColor(this, R.color.text))
            hitYouList.setTypeface(ResourcesCompat.getFont(this.applicationContext, R.font.roboto_condensed_regular))
            hitYouList.text = player.hitYou

            val accuracyList = TextView(this)
            accuracyList.setTextColor(ContextCompat.getColor(this, R.color.text))
            accuracyList.setTypeface(ResourcesCompat.getFont(this.applicationContext, R.font.roboto_condensed_regular))
            accuracyList.text = accuracy.toString() + "%"

            listRank.addView(rank)
            listName.addView(name)
            listTeam.addView(team)
            listScore.addView(score)
            listShots.addView(shotList)
            listYouHit.addView(youHitList)
            listHitYou.addView(hitYouList)
            listAccuracy.addView(accuracyList)
        }

        // The filler placeholder is hidden after the loop, whether or not any rows were added.
        findViewById<LoaderTextView>(R.id.txtFiller).visibility = View.GONE

    }

    /**
     * Wires the share and claim buttons. A claimable game shows only the claim button and any
     * other game shows only the three share buttons, so sharing and claiming are never offered
     * together.
     */
    private fun bindButtonEvents() {
        val btnShareFacebook = findViewById<Button>(R.id.btnShareFacebook)
        val btnShareWhatsapp = findViewById<Button>(R.id.btnShareWhatsapp)
        val btnShareInstagram = findViewById<Button>(R.id.btnShareInstagram)
        val btnClaimGame = findViewById<Button>(R.id.btnClaimGame)

        btnShareFacebook.visibility = if (currentGame.canBeClaimed) View.GONE else View.VISIBLE
        btnShareWhatsapp.visibility = if (currentGame.canBeClaimed) View.GONE else View.VISIBLE
        btnShareInstagram.visibility = if (currentGame.canBeClaimed) View.GONE else View.VISIBLE
        btnClaimGame.visibility = if (currentGame.canBeClaimed) View.VISIBLE else View.GONE

        // The public game link is built from the current player's code and is shared through both
        // the Facebook dialog and the WhatsApp text.
        val gameLink = "https://portal.example/game/" + currentGame.currentPlayer.gameCode

        btnShareFacebook.setOnClickListener {
            val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(gameLink))
                .build()

            // AUTOMATIC mode lets the Facebook SDK choose how the link share is presented.
            ShareDialog(this).show(content, ShareDialog.Mode.AUTOMATIC)
        }

        btnShareWhatsapp.setOnClickListener {
            // The message is the link, a blank line, then the localized share text filled with the
            // rank passed through Func.addOrdinal and the arena name, in that argument order.
            var shareText = gameLink + "\n\n"

            shareText += String.format(getString(R.string.share_text_game), Func.addOrdinal(currentGame.currentPlayer.rank), currentGame.arenaName)

            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                setPackage("com.whatsapp")
                putExtra(Intent.EXTRA_TEXT, shareText)
            }

            // resolveActivity returns null when no installed app handles an intent bound to that
            // package, so an alert explains the app is missing instead of startActivity throwing
            // ActivityNotFoundException.
            if (sendIntent.resolveActivity(packageManager) == null) {
                AlertView(this).apply {
                    setTitle(R.string.dialog_title_whatsapp_not_installed)
                        .setMessage(R.string.dialog_message_whatsapp_not_installed)
                        .setPositiveButton(R.string.dialog_option_ok) {
                            close()
                        }
                        .show()
                }
                return@setOnClickListener
            }

            startActivity(sendIntent)
        }

        btnShareInstagram.setOnClickListener {
            // The bundled social image, addressed by an android.resource URI, is shared when the
            // game has no photos and is the fallback when saving the downloaded photo to the
            // gallery fails.
            val backupUri = Uri.parse("android.resource://" + this@GameViewActivity.getPackageName() + "/" + R.drawable.social_img)

            var customUri = if (currentGame.photoUrls.size > 0)
                Uri.parse(currentGame.photoUrls.first())
            else
                backupUri

            if (customUri != null) {
                val sendIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "image/*"
                    setPackage("com.instagram.android")
                }

                // The install check runs before any download, so no gallery entry is created when
                // there is no app to receive it.
                if (sendIntent.resolveActivity(packageManager) == null) {
                    AlertView(this).apply {
                        setTitle(R.string.dialog_title_instagram_not_installed)
                            .setMessage(R.string.dialog_message_instagram_not_installed)
                            .setPositiveButton(R.string.dialog_option_ok) {
                                close()
                            }
                            .show()
                    }
                    return@setOnClickListener
                }

                // The first photo is downloaded as a bitmap, written to the gallery by
                // saveToGallery, and the resulting content URI is attached as the stream before
                // the share intent starts.
                Picasso.with(this).load(customUri).into(object : Target {
                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    }

                    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                        sendIntent.putExtra(Intent.EXTRA_STREAM, saveToGallery(backupUri, bitmap!!))
                        startActivity(sendIntent)
                    }

                    override fun onBitmapFailed(errorDrawable: Drawable?) {
                        // A failed download shows the generic toast and shares nothing.
                        nonBreakingGenericFailNoUI()
                    }
                }.also { photoTarget = it })
            }
            else {
                val sendIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "image/*"
                    setPackage("com.instagram.android")
                    putExtra(Intent.EXTRA_STREAM, backupUri)
                }

                if (sendIntent.resolveActivity(packageManager) == null) {
                    AlertView(this).apply {
                        setTitle(R.string.dialog_title_instagram_not_installed)
                            .setMessage(R.string.dialog_message_instagram_not_installed)
                            .setPositiveButton(R.string.dialog_option_ok) {
                                close()
                            }
                            .show()
                    }
                    return@setOnClickListener
                }

                startActivity(sendIntent)
            }
        }

        // Claiming depends on the cloud session token written by either login path; whether it is
        // present, not whether it is still valid, decides between claiming and starting sign-in.
        btnClaimGame.setOnClickListener {
            val sessionToken = getSharedPreferences("com.telleza.my", Context.MODE_PRIVATE).getString("cloudSessionToken", "")

            if(!sessionToken.isNullOrEmpty()) { // User logged in, attempt claim
                val body = hashMapOf<String, Any>("game_code" to currentGame.currentPlayer.gameCode)
                // On success the screen is rebuilt for the game code the server returns: after a
                // fresh login MainActivity opens in a new task with that code, otherwise this
                // activity finishes and reopens itself.
                NetworkManager.getInstance(this).MakeRequest("claimGame", body) { response ->
                    val status = response.optString("status", "error")
                    if (status == "error") {
                        // After a fresh login the user is sent to MainActivity even when the claim
                        // fails, and the generic toast is still shown.
                        if(justLoggedIn) {

                            val i = Intent(this, MainActivity::class.java)
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                            finish()
                            startActivity(i)
                        }

                        nonBreakingGenericFailNoUI()
                    } else {
                        val result = response.optJSONObject("result")

                        if(result == null) {
                            if(justLoggedIn) {

                                val i = Intent(this, MainActivity::class.java)
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                                finish()
                                startActivity(i)
                            }

                            nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url + "claimGame: result is not a json object")
                            return@MakeRequest
                        }
                        // The game code from the claim response, not the one this screen was
                        // opened with, decides which game is shown next.
                        val gameCode = result.optString("game_code")

                        if(gameCode == null) {
                            if(justLoggedIn) {

                                val i = Intent(this, MainActivity::class.java)
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                                finish()
                                startActivity(i)
                            }

                            nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url + "claimGame: result->game_code is not a string")
                            return@MakeRequest
                        }

                        if(justLoggedIn) {

                            val i = Intent(this, MainActivity::class.java)
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            i.putExtra("gameCode", gameCode)

                            finish()
                            startActivity(i)
                        }
                        else {
                            val i = Intent(this, GameViewActivity::class.java)
                            i.putExtra("gameCode", gameCode)

                            // finish runs before startActivity; the new instance loads the game
                            // again from the server.
                            finish()
                            startActivity(i)
                        }
                    }
                }

            }
            else { // User not logged in
                // Opening the hidden spinner lets the user pick a provider, and the choice
                // continues in onItemSelected.
                val signInSpinner = findViewById<Spinner>(R.id.signInSpinner)
                signInSpinner.performClick()
            }

        }
    }

    /**
     * Each call adds a new entry titled "title" to the device's image gallery and returns its URI.
     * If the insert returns null, fallbackUri is returned.
     */
    private fun saveToGallery(fallbackUri: Uri, bmp: Bitmap): Uri? {
        // insertImage returns the content URI of the new image as a string, or null when the
        // insert fails.
        val bitmapPath =
            MediaStore.Images.Media.insertImage(contentResolver, bmp, "title", null)

        if (bitmapPath != null) {
            return Uri.parse(bitmapPath)
        }
        else {
            return fallbackUri
        }
    }

    /**
     * Shows the photo carousel only when the game has photos. Tapping a photo shares that photo to
     * Instagram, following the same download, gallery and share steps the Instagram button uses
     * for the first photo.
     */
    private fun loadGamePhotos() {
        if(currentGame.photoUrls.size == 0)
            return

        // The items carry only URLs; the carousel loads the images itself.
        val imageList = ArrayList<CarouselItem>()
        for (url in currentGame.photoUrls) {
            imageList.add(CarouselItem(imageUrl = url))
        }

        val carousel: ImageCarousel = findViewById(R.id.gamePhotos)
        carousel.setData(imageList)

        findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.gamePhotoBlock).visibility =
            View.VISIBLE

        carousel.carouselListener = object : CarouselListener {
            override fun onClick(position: Int, carouselItem: CarouselItem) {
                val backupUri = Uri.parse("android.resource://" + this@GameViewActivity.getPackageName() + "/" + R.drawable.social_img)
                var customPhotoUri: Uri? = null

                // The position indexes the same photoUrls list the carousel was built from; the
                // size check sends any index past the end to the bundled image.
                if (currentGame.photoUrls.size > position)
                    customPhotoUri = Uri.parse(currentGame.photoUrls[position])

                if (customPhotoUri != null) {
                    Picasso.with(this@GameViewActivity).load(customPhotoUri).into(object : Target {
                        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                        }

                        // Here the install check runs only after the photo has been downloaded and
                        // saved to the gallery.
                        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                            val sendIntent = Intent().apply {
                                action = Intent.ACTION_SEND
                                type = "image/*"
                                setPackage("com.instagram.android")
                                putExtra(Intent.EXTRA_STREAM, saveToGallery(backupUri, bitmap!!))
                            }

                            if (sendIntent.resolveActivity(packageManager) == null) {
                                AlertView(this@GameViewActivity).apply {
                                    setTitle(R.string.dialog_title_instagram_not_installed)
                                        .setMessage(R.string.dialog_message_instagram_not_installed)
                                        .setPositiveButton(R.string.dialog_option_ok) {
                                            close()
                                        }
                                        .show()
                                }
                                return
                            }

                            startActivity(sendIntent)
                        }

                        override fun onBitmapFailed(errorDrawable: Drawable?) {
                        }
                    }.also { photoTarget = it })
                }
                else {
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "image/*"
                        setPackage("com.instagram.android")
                        putExtra(Intent.EXTRA_STREAM, backupUri)
                    }

                    if (sendIntent.resolveActivity(packageManager) == null) {
                        AlertView(this@GameViewActivity).apply {
                            setTitle(R.string.dialog_title_instagram_not_installed)
                                .setMessage(R.string.dialog_message_instagram_not_installed)
                                .setPositiveButton(R.string.dialog_option_ok) {
                                    close()
                                }
                                .show()
                        }
                        return
                    }

                    startActivity(sendIntent)
                }
            }
        }
    }

    /**
     * Asks for a short review of the arena: the text is limited to 140 characters, and empty text
     * keeps the dialog open with an error instead of submitting. The rating bar has five stars.
     */
    private fun showReviewDialog() {
        AlertView(this).apply {
            setTitle(R.string.dialog_title_review)
                    .setMessage(String.format(resources.getString(R.string.dialog_message_review), currentGame.arenaName))
                    .setPositiveButton(R.string.dialog_option_done) {
                        val userInput = getMultilineInput()
                        val rating = getRating()

                        if(userInput.isNullOrEmpty()) {
                            showErrorMessage(R.string.error_review_too_short)
                        }
                        else {
                            // The dialog itself is passed on so submitReview can show progress and
                            // errors inside it.
                            submitReview(userInput, rating, this)
                        }
                    }
                    .setNegativeButton(R.string.dialog_option_cancel) {
                        close()
                    }
                    .enableMultilineInput()
                    .setMultilineInputLimit(140)
                    .setMultilineInputPlaceholder(R.string.placeholder_review)
                    .enableRatingBar(5, 1f, 4f)
                    .show()
        }
    }

    /**
     * Sends the review for the current arena. The rating is doubled before sending, so 4 stars
     * goes out as 8 and the top rating of 5 as 10.
     */
    private fun submitReview(review: String, rating: Float, alert: AlertView) {
        val body = hashMapOf<String, Any>("rating" to rating * 2, "review_text" to review, "arena_id" to currentGame.arenaId)
        // The loader and the disabled buttons keep the review from being sent twice while the
        // request runs; both are restored only on error, since success closes the dialog.
        alert.showLoader()
        alert.disableButtons()

        NetworkManager.getInstance(this).MakeRequest("submitReview", body) { response ->
            val status = response.optString("status", "error")
            if (status == "error") {
                alert.hideLoader()
                alert.enableButtons()
                val errorMsg = response.optString("result", "")

                if (errorMsg.isNullOrEmpty())
                    alert.showErrorMessage(R.string.error_generic)
                else
                    alert.showErrorMessage(errorMsg)
            } else {
                // On success the input dialog closes and a confirmation dialog opens 300 ms later.
                alert.close()
                Func.delayed({
                    val alert = AlertView(this)
                    alert.setTitle(R.string.dialog_title_success)
                            .setMessage(R.string.dialog_result_review_success)
                            .setPositiveButton(R.string.dialog_option_ok) {
                                alert.close()
                            }
                            .show()
                }, 300)
            }
        }
    }

    /**
     * Second half of Google sign-in: the Google ID token is exchanged for a Firebase user, then
     * the same token and the Firebase uid go to the server's logingoogle call, which must answer
     * with a session token.
     */
    private fun firebaseAuthWithGoogle(idToken: String) {
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        Firebase.auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val user = Firebase.auth.currentUser
                    if(user == null) {
                        Bugfender.sendIssue("Android Sign in error", "Failed to sign in with Google, Firebase.auth.currentUser is null")
                        return@addOnCompleteListener
                    }

                    val body = hashMapOf<String, Any>(
                        "gl_access_token" to idToken,
                        "user_id" to user.uid)

                    NetworkManager.getInstance(this).MakeRequest("logingoogle", body) { response ->
                        val status = response.optString("status", "error")
                        if (status == "error") {
                            Toast.makeText(this, resources.getString(R.string.error_generic), Toast.LENGTH_SHORT).show()
                        } else {
                            val result = response.optJSONObject("result")

                            if(result == null) {
                                Bugfender.sendIssue("Android JSON error", NetworkManager.base_url + "logingoogle: result is not a json array")
                                Toast.makeText(this, resources.getString(R.string.error_generic), Toast.LENGTH_SHORT).show()
                                return@MakeRequest
                            }
                            val sessionToken = result.optString("session_token")

                            if (sessionToken == null) {
                                Bugfender.sendIssue("Android JSON error", NetworkManager.base_url + "logingoogle: result->session_token is not a String")
                                Toast.makeText(this, resources.getString(R.string.error_generic), Toast.LENGTH_SHORT).show()
                                return@MakeRequest
                            }

                            // The token is stored before the claim button is clicked because the
                            // click handler reads it back from these preferences; apply updates
                            // the in-memory values at once, so that read sees it.
                            val sharedPref = getSharedPreferences(
                                "com.telleza.my",
                                Context.MODE_PRIVATE)

                            sharedPref.edit()
                                .putString("cloudSessionToken", sessionToken)
                                .putString("gUserId", user.uid)
                                .apply()

                            // NetworkManager is handed the new session token alongside the stored
                            // copy.
                            NetworkManager.SetSessionToken(sessionToken)

                            // justLoggedIn must be set before the click so the claim result sends
                            // the user to MainActivity.
                            justLoggedIn = true
                            findViewById<Button>(R.id.btnClaimGame).performClick()
                        }
                    }
                } else {
                    print("signInWithCredential:failure " + task.exception)
                    nonBreakingGenericFailNoUI()
                }
        }
    }

    /**
     * Reports to Bugfender only when both title and message are non-empty, then shows the generic
     * error toast at once; unlike errorAndFinish it leaves the activity open.
     */
    fun nonBreakingGenericFailNoUI(title: String = "", msg: String = "") {
        if (!msg.isNullOrEmpty() && !title.isNullOrEmpty())
            Bugfender.sendIssue(title, msg)

        Toast.makeText(this, resources.getString(R.string.error_generic), Toast.LENGTH_SHORT).show()
    }

    /**
     * Reports the issue when both texts are present, then closes the screen. The toast is posted
     * 200 ms later with the application context, so it still appears after the activity has been
     * asked to finish.
     */
    private fun errorAndFinish(title: String = "", msg: String = "") {
        if (!msg.isNullOrEmpty() && !title.isNullOrEmpty()) {
            Bugfender.sendIssue(title, msg)
        }

        Func.delayed({ Toast.makeText(applicationContext, resources.getString(R.string.error_generic), Toast.LENGTH_SHORT).show() }, 200)
        finish()
    }

    /**
     * Routes activity results: the Google sign-in request code is handled here, and every other
     * result goes to the Facebook callback manager, which then calls the registered login
     * callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 30901) { // Google sign-in
            val signInSpinner = findViewById<Spinner>(R.id.signInSpinner)
            // Resetting the spinner to the blank entry lets the same provider be picked again,
            // since a Spinner reports a selection only when it changes.
            signInSpinner.setSelection(0)

            // getResult throws ApiException when Google sign-in failed or was cancelled, which
            // ends in the generic toast.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)!!

                firebaseAuthWithGoogle(account.idToken!!)
            } catch (e: ApiException) {
                // Google Sign In failed
                print("Google sign in failed: " + e.message)
                nonBreakingGenericFailNoUI()
            }
        }
        else {
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Handles a provider choice from the hidden spinner. Position 1 starts Google sign-in with
     * request code 30901, which onActivityResult matches; position 2 starts Facebook login;
     * position 0, the blank entry, does nothing.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if(!signInSpinnerInitialized) {
            signInSpinnerInitialized = true
            return
        }
        val sharedPref = getSharedPreferences("com.telleza.my", Context.MODE_PRIVATE)
        val btnClaimGame = findViewById<Button>(R.id.btnClaimGame)

        if(position == 1) {
            // Configure Google Sign In
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestProfile()
                .build()

            val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
            val signInIntent = mGoogleSignInClient.getSignInIntent()
            startActivityForResult(signInIntent, 30901, null)
        }
        else if( position == 2) {

            // A fresh LoginButton is created for each Facebook choice and clicked
            // programmatically; its result arrives through callbackManager from onActivityResult.
            btnLogin = LoginButton(this)

            btnLogin!!.registerCallback(callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult?) {
                        // The spinner is reset to the blank entry on success, cancel and error
                        // alike, so Facebook can be picked again.
                        val signInSpinner = findViewById<Spinner>(R.id.signInSpinner)
                        signInSpinner.setSelection(0)

                        if(result == null) {
                            nonBreakingGenericFailNoUI()
                            return
                        }

                        val userId = result.accessToken.userId
                        val token = result.accessToken.token

                        // The server receives the Facebook access token and user id and must
                        // answer with a session token and a nested facebook_token object holding
                        // access_token.
                        val body = hashMapOf<String, Any>("fb_access_token" to token, "user_id" to userId)
                        NetworkManager.getInstance(this@GameViewActivity).MakeRequest("loginfacebook", body) { response ->
                            val status = response.optString("status", "error")
                            if (status == "error") {
                                nonBreakingGenericFailNoUI()
                            } else {
                                val resultJ = response.optJSONObject("result")
                                if(resultJ == null) {
                                    nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url + "loginfacebook: result is not a json object")
                                    return@MakeRequest
                                }
                                val sessionToken = resultJ.optString("session_token")

                                if (sessionToken == null) {
                                    nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url + "loginfacebook: result->session_token is not a string")
                                    return@MakeRequest
                                }

                                val resultObj = resultJ.optJSONObject("facebook_token")
                                if (resultObj == null) {
                                    nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url + "loginfacebook: result->facebook_token is not a json object")
                                    return@MakeRequest
                                }
                                val facebookToken = resultObj.optString("access_token")
                                if (facebookToken == null) {
                                    nonBreakingGenericFailNoUI("Android JSON error", NetworkManager.base_url + "loginfacebook: result->access_token is not a string")
                                    return@MakeRequest
                                }

                                // The fbUserId stored here is what loadUserPicture later uses to
                                // show the profile picture.
                                sharedPref.edit()
                                    .putString("cloudSessionToken", sessionToken)
                                    .putString("fbSessionToken", facebookToken)
                                    .putString("fbUserId", userId)
                                    .apply()

                                NetworkManager.SetSessionToken(sessionToken)

                                // As with Google, the flag is set before the claim is retried
                                // through the button.
                                justLoggedIn = true
                                btnClaimGame.performClick()
                            }
                        }
                    }

                    override fun onCancel() {
                        val signInSpinner = findViewById<Spinner>(R.id.signInSpinner)
                        signInSpinner.setSelection(0)
                    }

                    override fun onError(error: FacebookException) {
                        val signInSpinner = findViewById<Spinner>(R.id.signInSpinner)
                        signInSpinner.setSelection(0)

                        nonBreakingGenericFailNoUI("Android FacebookException", error.message ?: "Exception message is null")
                    }
                })

            // Click the button
            btnLogin!!.performClick()
        }
    }

    /**
     * Clearing the selection needs no handling here; only provider choices in onItemSelected start
     * anything.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}

/*
 * Hosts the app's five main screens as fragments under a bottom navigation bar, with a centered
 * custom title in the action bar and a QR scanner in the title-bar menu. Switching tabs hides the
 * current fragment, shows the chosen one and records it in active, so the fragment manager and
 * active must stay in step. A scan goes out through the scanQrCode launcher and comes back in
 * onQrCodeScanned. That method strips a URL prefix from the payload and hands the rest to
 * openGame, which checks it before starting GameViewActivity. A game code in the launch intent's
 * extras opens GameViewActivity directly from onCreate.
 */
package com.example.telleza

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.example.telleza.quickie.QRResult
import com.example.telleza.quickie.ScanCustomCode
import com.example.telleza.quickie.config.BarcodeFormat
import com.example.telleza.quickie.config.ScannerConfig
import com.example.telleza.support.Func
import com.example.telleza.ui.arenas.ArenasFragment
import com.example.telleza.ui.gamelist.GamelistFragment
import com.example.telleza.ui.profile.ProfileFragment
import com.example.telleza.ui.ranking.RankingFragment
import com.example.telleza.ui.settings.SettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.telleza.my.R
import com.telleza.my.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * True from launching the scanner until its result arrives, so a second scan cannot be started
     * while one is open.
     */
    private var isScanning: Boolean = false

    /**
     * Created once per activity instance; onCreate adds all five and the listener only hides and
     * shows them, never replaces them.
     */
    private val profileFragment: Fragment = ProfileFragment()
    private val gamelistFragment: Fragment = GamelistFragment()
    private val arenasFragment: Fragment = ArenasFragment()
    private val rankingFragment: Fragment = RankingFragment()
    private val settingsFragment: Fragment = SettingsFragment()
    private val fm: FragmentManager = supportFragmentManager
    /**
     * The fragment currently shown; it must match the one left visible in onCreate, or the first
     * tab switch would hide the wrong fragment and leave two visible.
     */
    private var active: Fragment = profileFragment
    /**
     * Assigned in centerTitleBar, which must run before any call to setActionBarTitle because
     * reading an unset lateinit property throws.
     */
    private lateinit var titleBar: AppCompatTextView

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started; every result is delivered to onQrCodeScanned.
     */
    private val scanQrCode =
        registerForActivityResult(ScanCustomCode(), ::onQrCodeScanned)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds titleBar before any tab can set a title; if supportActionBar is null the view is
        // created but never attached.
        centerTitleBar()

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

            // The five tab fragments are all added once and then only hidden or shown, so each keeps
            // its state across tab switches. The profile is added last and left visible, matching the
            // initial value of active. Fragments the system restored into a recreated activity are
            // removed first, so they do not overlap these five.
            fm.fragments.forEach { fm.beginTransaction().remove(it).commit() }
            fm.beginTransaction().add(R.id.main_container, settingsFragment, "5").hide(settingsFragment).commit()
            fm.beginTransaction().add(R.id.main_container, rankingFragment, "4").hide(rankingFragment).commit()
            fm.beginTransaction().add(R.id.main_container, arenasFragment, "3").hide(arenasFragment).commit()
            fm.beginTransaction().add(R.id.main_container, gamelistFragment, "2").hide(gamelistFragment).commit()
            fm.beginTransaction().add(R.id.main_container, profileFragment, "1").commit()


        val navView: BottomNavigationView = binding.navView

        navView.setOnItemSelectedListener(mOnNavigationItemSelectedListener)

        App.baseActivity = this

        // handle direct links
        val gameCode: String? = intent.extras?.getString("gameCode", "")
        // gameCode is null when the intent has no extras and is the empty default when the extras
        // lack the key; any other value is forwarded unchanged, e.g. gameCode=abc opens
        // GameViewActivity with the same extra on top of this activity.
        if (!Func.isNullOrEmpty(gameCode)) {
            val intent = Intent(this, GameViewActivity::class.java)
            intent.putExtra("gameCode", gameCode)
            startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.titlebar_menu, menu)

        // The inflated menu holds the openQrScanner item handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.openQrScanner) {
            // A tap while the scanner is open is ignored; isScanning is cleared again in
            // onQrCodeScanned whatever the outcome.
            if (!isScanning) {
                // Built as HTML so that fromHtml turns the font tag into a span and the second
                // string is drawn in that color.
                val htmlAsString = "\n                " + resources.getString(R.string.intro_text_3_1) +
                        " <font color=#00FFC6>" + resources.getString(R.string.intro_text_3_2) +
                        "</font>\n            "
                scanQrCode.launch(ScannerConfig.build {
                    // Only QR codes are decoded; other barcode formats are not reported.
                    setBarcodeFormats(listOf(BarcodeFormat.FORMAT_QR_CODE))
                    setHapticSuccessFeedback(true)
                    setShowTorchToggle(true)

                    val htmlAsSpanned = HtmlCompat.fromHtml(htmlAsString, HtmlCompat.FROM_HTML_MODE_LEGACY)


                    setOverlayStringRes(htmlAsSpanned)
                    setShowBottomButton(true)
                })
                // launch only queues the scanner activity, and its result arrives later through
                // the callback, so this flag is set before onQrCodeScanned can clear it.
                isScanning = true
            }
        }
        // The QR item also falls through, so the result is whatever the superclass returns.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its hidden fragments are not destroyed by the back press.
        moveTaskToBack(true)
    }
    /**
     * Setting DISPLAY_SHOW_CUSTOM alone also clears the other display flags, which turns off the
     * default title so only this single-line view shows.
     */
    private fun centerTitleBar() {
        titleBar = AppCompatTextView(this)
        titleBar.setSingleLine()
        titleBar.textSize = 25f
        val robotoCondensedRegular = ResourcesCompat.getFont(applicationContext, R.font.roboto_condensed_regular)

        titleBar.typeface = robotoCondensedRegular
        titleBar.setTextColor(ContextCompat.getColor(this, R.color.text))

        val params = ActionBar.LayoutParams(
            ActionBar.LayoutParams.WRAP_CONTENT,
            ActionBar.LayoutParams.WRAP_CONTENT,
        )
        // WRAP_CONTENT with CENTER gravity centers the view in the bar rather than stretching it.
        params.gravity = Gravity.CENTER
        supportActionBar?.setCustomView(titleBar, params)
        supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
    }

    /**
     * Each branch sets the title, hides active, shows the chosen fragment and updates active;
     * returning true lets the bar mark the item selected, and an unknown id returns false.
     * Example: on profile, tapping arenas hides profileFragment, shows arenasFragment and sets
     * active to arenasFragment.
     */
    private val mOnNavigationItemSelectedListener = NavigationBarView.OnItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_gamelist -> {
                setActionBarTitle(resources.getString(R.string.title_gamelist))
                fm.beginTransaction().hide(active).show(gamelistFragment).commit()
                active = gamelistFragment
                return@OnItemSelectedListener true
            }
            R.id.navigation_arenas -> {
                setActionBarTitle(resources.getString(R.string.title_arenas))
                fm.beginTransaction().hide(active).show(arenasFragment).commit()
                active = arenasFragment
                return@OnItemSelectedListener true
            }
            R.id.navigation_ranking -> {
                setActionBarTitle(resources.getString(R.string.title_ranking))
                fm.beginTransaction().hide(active).show(rankingFragment).commit()
                active = rankingFragment
                return@OnItemSelectedListener true
            }
            R.id.navigation_settings -> {
                setActionBarTitle(resources.getString(R.string.title_settings))
                fm.beginTransaction().hide(active).show(settingsFragment).commit()
                active = settingsFragment
                return@OnItemSelectedListener true
            }
            R.id.navigation_profile -> {
                setActionBarTitle(resources.getString(R.string.title_profile))
                fm.beginTransaction().hide(active).show(profileFragment).commit()
                active = profileFragment
                return@OnItemSelectedListener true
            }
        }
        false
    }

    private fun onQrCodeScanned(result: QRResult) {
        // Cleared first, so every outcome, including those ignored below, allows the next scan.
        isScanning = false

        when (result) {
            is QRResult.QRMissingPermission -> {
                // The dialog either opens this app's system details page, where the camera
                // permission can be granted, or just closes.
                val alert = AlertView(this)
                alert.setTitle(R.string.dialog_title_missing_permissions)
                    .setMessage(R.string.dialog_message_missing_camera_permissions)
                    .setPositiveButton(R.string.title_settings,
                        View.OnClickListener {
                            val intent =
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            // The package URI names this app, which
                            // ACTION_APPLICATION_DETAILS_SETTINGS needs to open the right page.
                            val uri = Uri.fromParts(
                                "package",
                                this.packageName, null
                            )
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.data = uri
                            this.startActivity(intent)
                            alert.close()
                        })
                    .setNegativeButton(
                        R.string.dialog_option_ok,
                        View.OnClickListener { alert.close() })
                    .show()

            }

            is QRResult.QRSuccess -> {
                // Each replace removes every occurrence anywhere in the string, and https must go
                // before http or a leftover s would remain. Example: scheme, ://, host prefix and
                // abc12 reduce to abc12. A payload without that prefix passes through unchanged
                // and is left to openGame's check.
                val gameCode = result.content.rawValue.replace("https", "")
                    .replace("http", "")
                    .replace("://", "")
                    .replace("my.arena.example/", "")

                openGame(gameCode)
            }
            else -> Unit
        }
    }

    private fun openGame(gameCode: String) {
        // The code must be one or more characters from this fixed set of lowercase letters and
        // digits, so an empty string, a capital letter or a leftover slash fails.
        val charPool: Regex = """^[5t2rpcyswx74h6dvbqagenjk3muz9f8o]+$""".toRegex()

        // An invalid code only shows a short toast and starts no activity.
        if (!charPool.matches(gameCode)) {
            Toast.makeText(this, resources.getString(R.string.dialog_title_invalid_code), Toast.LENGTH_SHORT).show()
            return
        }

        val intent = Intent(this, GameViewActivity::class.java)
        intent.putExtra("gameCode", gameCode)
        startActivity(intent)
    }

    /**
     * A null title is ignored and the current text stays.
     */
    fun setActionBarTitle(title: String?) {
        if (title == null)
            return

        titleBar.text = title
    }

}

/*
 * Entry screen that either skips ahead or shows a two-slide introduction. When a session token is
 * stored, it is handed to NetworkManager and MainActivity opens directly. Otherwise the slides are
 * shown and the instance is published through currentIntroductionActivity; a passed game code then
 * opens GameViewActivity at once. Skip and Done both lead to LoginActivity, which uses
 * currentIntroductionActivity to show the missing-permission alert.
 */
package com.example.telleza

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.example.telleza.support.Func
import com.example.telleza.ui.introSlides.IntroSlide1
import com.example.telleza.ui.introSlides.IntroSlide2
import com.github.paolorotolo.appintro.AppIntro
import com.telleza.my.R

/**
 * Set only in the no-token path and cleared in onDestroy. LoginActivity calls
 * showMissingPermissionAlert through it, and that call is skipped while it is null.
 */
var currentIntroductionActivity: IntroductionActivity? = null

class IntroductionActivity : AppIntro() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Check for passed gamecode
        val passedData = intent.extras?.getString("gamecode", "")

        // Check if token exists -> if so, skip intro / login
        val preferences: SharedPreferences = getSharedPreferences("com.telleza.my", Context.MODE_PRIVATE)
        // The empty-string default means a launch with no saved token goes to the introduction.
        val token = preferences.getString("cloudSessionToken", "")
        if (!Func.isNullOrEmpty(token)) {
            NetworkManager.SetSessionToken(token)

            val i = Intent(this, MainActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The game code is forwarded even when it is empty or absent.
            i.putExtra("gameCode", passedData)
            startActivity(i)
        } else {

            // Override bar/separator color.
            setIndicatorColor(
                ContextCompat.getColor(this, R.color.LMXGreen),
                ContextCompat.getColor(this, R.color.LMXGreen)
            )

            addSlide(IntroSlide1.newInstance())
            addSlide(IntroSlide2.newInstance())

            currentIntroductionActivity = this

            if (!Func.isNullOrEmpty(passedData)) {
                val i = Intent(this, GameViewActivity::class.java)
                i.putExtra("gameCode", passedData)
                startActivity(i)
            }
        }
    }

    override fun onDestroy() {
        // The login screen must not show its alert on a destroyed intro screen.
        if (currentIntroductionActivity == this) currentIntroductionActivity = null
        super.onDestroy()
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        goToLogin()
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        goToLogin()
    }

    private fun goToLogin() {
        val i = Intent(this, LoginActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)
    }

    /**
     * Offers a shortcut to this app's system settings page, where the camera permission can be
     * granted. Both buttons close the alert.
     */
    fun showMissingPermissionAlert() {
        val alertView = AlertView(this)
        alertView.setTitle(R.string.dialog_title_missing_permissions)
            .setMessage(R.string.dialog_message_missing_camera_permissions)
            .setPositiveButton(R.string.title_settings) {
                val uri = Uri.fromParts("package", packageName, null)
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setData(uri)
                startActivity(intent)
                alertView.close()
            }
            .setNegativeButton(R.string.dialog_option_ok) {
                alertView.close()
            }
        // Add delay to let the system get the time to update properties/views between threads
        Func.delayed({ alertView.show() }, 200)
    }
}

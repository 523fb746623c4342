package com.example.telleza

import android.app.Activity
import android.app.Application

import com.bugfender.sdk.Bugfender
import com.facebook.FacebookSdk

class App : Application() {

    companion object {
        /**
         * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set

        var baseActivity : Activity? = null
    }

    override fun onCreate() {
        super.onCreate()

        val apiKey = "YOUR_BUGFENDER_APP_KEY"
        // Crash reporting is enabled right after init.
        Bugfender.init(this, apiKey, false)
        Bugfender.enableCrashReporting()

        // Facebook login and sharing need the SDK on every screen, also when LoginActivity never ran.
        FacebookSdk.sdkInitialize(applicationContext)

        instance = this
    }
}

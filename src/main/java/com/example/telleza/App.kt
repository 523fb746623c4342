package com.example.telleza

import android.app.Activity
import android.app.Application

import com.bugfender.sdk.Bugfender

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

        instance = this
    }
}

package com.example.telleza

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import cloudserver.CloudServer
import com.android.volley.RequestQueue
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * Each test gets a fresh stand-in cloud server on 127.0.0.1, the app pointed at it, and the
 * app's static state (NetworkManager's singleton and session, the base activity) cleared.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: CloudServer

    val app: App get() = RuntimeEnvironment.getApplication() as App
    val prefs: SharedPreferences get() = app.getSharedPreferences("com.telleza.my", Context.MODE_PRIVATE)

    @Before
    fun startServer() {
        server = CloudServer.start()
        NetworkManager.base_url = server.baseUrl
        val instance = NetworkManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (instance.get(null) as NetworkManager?)?.let { old ->
            (NetworkManager::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(old) as RequestQueue).stop()
        }
        instance.set(null, null)
        NetworkManager.SetSessionToken(null)
        App.baseActivity = null
        currentIntroductionActivity = null
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Lets the main looper run, where Volley delivers answers, until condition holds. */
    fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Calls the stand-in server directly, as another device would. */
    fun call(name: String, params: JSONObject = JSONObject(), token: String? = null): JSONObject {
        val connection = URL(server.baseUrl + name).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        token?.let { connection.setRequestProperty("LMXcloud-Session-Token", it) }
        connection.outputStream.use { it.write(params.toString().toByteArray()) }
        return JSONObject(connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
    }

    /** Logs in as the account with that Google id and stores its session as the app does. */
    fun logIn(googleId: String): String {
        val result = call("logingoogle", JSONObject().put("gl_access_token", "token").put("user_id", googleId))
        val token = result.getJSONObject("result").getString("session_token")
        prefs.edit().putString("cloudSessionToken", token).commit()
        NetworkManager.SetSessionToken(token)
        return token
    }
}

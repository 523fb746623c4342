package com.example.telleza

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app started as the launcher starts it, against the stand-in server: not a test, a demo run
 * (see the README). Each screen is saved as target/demo-N.png and its texts are printed.
 * -Dgoogle_id=<id> logs that account in first (a stored session); -Dgamecode=<code> is passed on
 * as the launcher's "gamecode" extra.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppDemo : AppTest() {

    @Test
    fun run() {
        System.getProperty("google_id")?.let { logIn(it) }
        var intent: Intent? = Intent(app, IntroductionActivity::class.java)
        System.getProperty("gamecode")?.let { intent!!.putExtra("gamecode", it) }
        var screen = 0
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // Lets the server answer and the screen fill.
            val until = System.currentTimeMillis() + 2_000
            while (System.currentTimeMillis() < until) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
            save(activity.window.decorView, File("target/demo-${screen++}.png"))
            println("== ${type.simpleName}")
            printTexts(activity.window.decorView)
            intent = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        }
    }

    private fun save(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}

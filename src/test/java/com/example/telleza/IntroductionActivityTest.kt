/*
 * Checks a first launch of IntroductionActivity with no stored session. The first slide shows the
 * app version and its text, and Skip opens LoginActivity. Next moves to the second slide, where
 * Done also opens LoginActivity.
 */
package com.example.telleza

import android.widget.Button
import android.widget.TextView
import com.telleza.my.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class IntroductionActivityTest : AppTest() {

    /**
     * Buttons are found by their label: findViewsWithText matches text that contains the given
     * string, ignoring case, and first() fails if no Button matches.
     */
    private fun buttonWithText(activity: IntroductionActivity, text: String): Button {
        val found = ArrayList<android.view.View>()
        activity.window.decorView.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT)
        return found.filterIsInstance<Button>().first()
    }

    @Test
    fun firstLaunchShowsBothSlidesAndSkipOrDoneOpenLogin() {
        val activity = Robolectric.buildActivity(IntroductionActivity::class.java).setup().get()
        // The slides are added after setup, so the slide's text view may not exist at first.
        waitUntil { activity.findViewById<TextView>(R.id.txtIntroText1) != null }
        assertTrue(activity.findViewById<TextView>(R.id.txtIntroAppVersion).text.endsWith(" v6.2.5.1"))
        assertTrue(activity.findViewById<TextView>(R.id.txtIntroText1).text.contains(activity.getString(R.string.intro_text_2_2)))

        // Taking Skip's intent off the queue here means the later check sees only the intent that
        // Done starts.
        buttonWithText(activity, "Skip").performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        buttonWithText(activity, "Next").performClick()
        waitUntil { activity.findViewById<TextView>(R.id.txtIntroText2) != null }
        assertTrue(activity.findViewById<TextView>(R.id.txtIntroText2).text.contains(activity.getString(R.string.intro_text_1_4)))
        buttonWithText(activity, "Done").performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

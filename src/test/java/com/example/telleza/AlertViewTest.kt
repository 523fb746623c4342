package com.example.telleza

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import com.telleza.my.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AlertViewTest : AppTest() {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun shown(): Dialog = ShadowDialog.getLatestDialog()

    private fun <T : View> Dialog.view(id: Int): T = findViewById(id)

    @Test
    fun showsTitleMessageButtonsAndInputsWithTheirLimits() {
        var positive = 0
        val alert = AlertView.notify(activity, "Title", "Message")
            .setPositiveButton(R.string.dialog_option_done) { positive++ }
            .enableSimpleInput(null, "Code")
            .setSimpleInputLimit(4)
            .enableMultilineInput(placeholder = "Review")
            .setMultilineInputLimit(6)
        alert.show()
        val dialog = shown()

        assertEquals("Title", dialog.view<TextView>(R.id.alertTitle).text.toString())
        assertEquals("Message", dialog.view<TextView>(R.id.alertMessage).text.toString())
        assertEquals("Code", dialog.view<TextView>(R.id.InputLabel).text.toString())
        assertEquals(View.GONE, dialog.view<Button>(R.id.negativeButton).visibility)

        // Typed keys reach the focused input, once the dialog is laid out.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        assertEquals("a", alert.getSimpleInput())
        dialog.view<EditText>(R.id.dialogInput).setText("abcdefgh")
        dialog.view<EditText>(R.id.dialogMultilineInput).setText("one two three")
        assertEquals("abcd", alert.getSimpleInput())
        assertEquals("one tw", alert.getMultilineInput())

        dialog.view<Button>(R.id.positiveButton).performClick()
        assertEquals(1, positive)
        assertTrue(dialog.isShowing)

        alert.showErrorMessage("Wrong")
        assertEquals("Wrong", dialog.view<TextView>(R.id.alertError).text.toString())
        assertEquals(View.VISIBLE, dialog.view<TextView>(R.id.alertError).visibility)
    }

    @Test
    fun ratingPickerAndListWithEmptyLabel() {
        val alert = AlertView(activity).enableRatingBar()
            .enablePickerView(arrayOf("Netherlands", "United Kingdom"))
            .enableListAdapter(ArrayAdapter(activity, android.R.layout.simple_list_item_1, listOf("a")))
            .setEmptyListLabel("Nothing here")
        alert.show()
        val dialog = shown()

        assertEquals(2.5f, alert.getRating())
        dialog.view<RatingBar>(R.id.alertRating).rating = 0f
        assertEquals(0.5f, alert.getRating())

        dialog.view<NumberPicker>(R.id.pickerView).value = 1
        assertEquals("United Kingdom", alert.getSelectedPickerValue())

        assertEquals(View.VISIBLE, dialog.view<ListView>(R.id.dialogList).visibility)
        alert.showEmptyListLabel()
        assertEquals("Nothing here", dialog.view<TextView>(R.id.dialogListEmpty).text.toString())
        assertEquals(View.VISIBLE, dialog.view<TextView>(R.id.dialogListEmpty).visibility)
        alert.hideEmptyListLabel()
        assertEquals(View.GONE, dialog.view<TextView>(R.id.dialogListEmpty).visibility)
    }

    @Test
    fun loaderHidesTheSectionsThenRestoresWhatWasShown() {
        val alert = AlertView(activity).setTitle("Review").enableMultilineInput().enableRatingBar()
        alert.showErrorMessage("Too short")
        alert.show()
        val dialog = shown()

        alert.showLoader()
        assertEquals(View.VISIBLE, dialog.view<ProgressBar>(R.id.dialogLoader).visibility)
        assertEquals(View.VISIBLE, dialog.view<TextView>(R.id.alertTitle).visibility)
        for (id in listOf(R.id.alertMessage, R.id.alertError, R.id.alertRating, R.id.multilineInput)) {
            assertEquals(View.GONE, dialog.view<View>(id).visibility)
        }

        alert.hideLoader()
        assertEquals(View.GONE, dialog.view<ProgressBar>(R.id.dialogLoader).visibility)
        for (id in listOf(R.id.alertMessage, R.id.alertError, R.id.alertRating, R.id.multilineInput)) {
            assertEquals(View.VISIBLE, dialog.view<View>(id).visibility)
        }
        assertEquals(View.GONE, dialog.view<View>(R.id.simpleInput).visibility)
    }

    @Test
    fun backRunsTheNegativeActionAndCloses() {
        var cancelled = false
        val alert = AlertView(activity).setTitle("Leave?")
            .setNegativeButton(R.string.dialog_option_cancel) { cancelled = true }
        alert.show()
        val dialog = shown()

        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

        assertTrue(cancelled)
        assertFalse(dialog.isShowing)
    }
}

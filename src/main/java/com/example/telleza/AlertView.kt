/*
 * Builds and drives a reusable alert dialog from the `alertview` layout. The builder methods
 * reveal optional parts of the layout (title, message, error text, single-line or multiline input,
 * rating bar, picker, list) by making them visible, and most return `this` so calls can be
 * chained. `show()` displays the dialog and focuses whichever text input is visible, and the
 * getters read back what the user entered. `showLoader()` and `hideLoader()` must be called as a
 * pair: the first records each part's visibility in `storedState` and shows only the title and a
 * progress bar, and the second puts the recorded visibilities back.
 */
package com.example.telleza

import android.app.Activity
import android.app.Dialog
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import com.example.telleza.support.Func
import com.telleza.my.R

class AlertView (activity : Activity){
    private val dialog : Dialog = Dialog(activity)
    /**
     * Maps a view id to the visibility constant that view had when `saveState()` last ran;
     * `loadState()` reads it back, so it stays empty until the loader has been shown once.
     */
    var storedState : HashMap <Int, Int> = HashMap()

    companion object {
        // Shortest ready-made alert: only the title and message are made visible, and the caller
        // still has to call `show()`.
        fun notify(activity: Activity, title: String, msg: String) : AlertView {
            return AlertView(activity).setTitle(title).setMessage(msg)
        }

        //ToDo @param action for interface?? without native use? (typealias?)
        fun rating(activity: Activity, title: String, msg: String, action: (Float, String) -> Unit) : AlertView {
            // Combines a rating bar with its defaults (5 stars, half steps, start 2.5) and a
            // multiline review field capped at 140 characters.
            val alert = notify(activity, title, msg).enableRatingBar().enableMultilineInput().setMultilineInputPlaceholder(R.string.placeholder_review).setMultilineInputLimit(140)
            // The negative action only cancels, so the callback passed in runs solely through the
            // positive button.
            alert.setNegativeButton(R.string.dialog_option_cancel){ alert.close() }
            // This listener replaces the one from `init` that closes the dialog, so `action`
            // receives the rating and the text and must close the alert itself if it should go
            // away.
            alert.setPositiveButton(R.string.dialog_option_done){ action(alert.getRating(), alert.getMultilineInput()) }
            return alert
        }
    }

    init {
        dialog.ownerActivity = activity
        // With cancelable on, the platform's own Back handling can also cancel the dialog, because
        // the key listener below never consumes an event.
        dialog.setCancelable(true)
        // A tap outside the dialog does not dismiss it, so the user has to choose a button or
        // press Back.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.alertview)
        // Default action, so a bare `notify` alert closes when its positive button is pressed;
        // `setPositiveButton` replaces this listener.
        dialog.findViewById<Button>(R.id.positiveButton).setOnClickListener{
            close()
        }

        // Called for every key event, so both the press and the release of Back reach it.
        // Any other key is left to the dialog's views, such as its text inputs.
        dialog.setOnKeyListener{ _, _, event ->
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                // Back first runs whatever action the negative button holds, even while that
                // button is hidden or disabled, and then cancels the dialog.
                dialog.findViewById<Button>(R.id.negativeButton).performClick()
                close()
                // Returning false marks the event as not handled, so it still goes on to the
                // dialog's default key handling.
                return@setOnKeyListener false
            }
            return@setOnKeyListener false
        }
    }

    fun show(){
        try {
            dialog.show()
            // Full screen width, with the height following the content.
            dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

            val singleInput : EditText = dialog.findViewById(R.id.dialogInput)
            val multiInput : EditText = dialog.findViewById(R.id.dialogMultilineInput)

            // When both inputs are visible, the single-line input wins focus and the keyboard.
            if(dialog.findViewById<LinearLayout>(R.id.simpleInput).visibility == View.VISIBLE) {
                singleInput.requestFocus()
                // The keyboard is requested after a delay of 200 rather than straight away, once
                // the dialog has had time to appear.
                Func.delayed({ Func.showSoftKeyboard(singleInput) }, 200)
            }
            else if(dialog.findViewById<LinearLayout>(R.id.multilineInput).visibility == View.VISIBLE){
                multiInput.requestFocus()
                Func.delayed({ Func.showSoftKeyboard(multiInput) }, 200)
            }
        } catch (e : Exception){
            // Any failure while showing is printed and swallowed, so the caller gets no signal
            // that the dialog did not appear.
            print("Caught $e")
        }
    }

    fun close() {
        // `cancel()` rather than `dismiss()`, so any cancel listener on the dialog is notified
        // before it is dismissed.
        dialog.cancel()
    }

    fun enableButtons() {
        dialog.findViewById<Button>(R.id.positiveButton).isEnabled = true
        dialog.findViewById<Button>(R.id.negativeButton).isEnabled = true
    }

    fun disableButtons() {
        dialog.findViewById<Button>(R.id.positiveButton).isEnabled = false
        dialog.findViewById<Button>(R.id.negativeButton).isEnabled = false
    }

    /**
     * Sets the label and click action of the positive button and makes it visible; the action does
     * not close the dialog unless it calls `close()`.
     */
    fun setPositiveButton(text : String, action: View.OnClickListener) : AlertView {
        val button = dialog.findViewById<Button>(R.id.positiveButton)
        button.text = text
        button.visibility = View.VISIBLE
        button.setOnClickListener(action)

        return this
    }

    fun setPositiveButton(resId : Int, action: View.OnClickListener) : AlertView {
        val text = dialog.context.getString(resId)
        return setPositiveButton(text, action)
    }

    fun setNegativeButton(text: String, action: View.OnClickListener) : AlertView {
        val button = dialog.findViewById<Button>(R.id.negativeButton)
        button.text = text
        button.visibility = View.VISIBLE
        button.setOnClickListener(action)

        return this
    }

    fun setNegativeButton(resId : Int, action: View.OnClickListener) : AlertView {
        val text = dialog.context.getString(resId)
        return setNegativeButton(text, action)
    }

    fun setTitle(to: String) : AlertView {
        val title : TextView = dialog.findViewById(R.id.alertTitle)
        title.text = to
        title.visibility = View.VISIBLE

        return this
    }

    fun setTitle(resId : Int) : AlertView {
        val title : TextView = dialog.findViewById(R.id.alertTitle)
        title.text = dialog.context.getString(resId)
        title.visibility = View.VISIBLE

        return this
    }

    fun setMessage(to: String) : AlertView {
        val msg : TextView = dialog.findViewById(R.id.alertMessage)
        msg.text = to
        msg.visibility = View.VISIBLE

        return this
    }

    fun setMessage(resId : Int) : AlertView {
        val msg : TextView = dialog.findViewById(R.id.alertMessage)
        msg.text = dialog.context.getString(resId)
        msg.visibility = View.VISIBLE

        return this
    }

    fun showErrorMessage(msg: String){
        val error : TextView = dialog.findViewById(R.id.alertError)
        error.text = msg
        error.visibility = View.VISIBLE
    }

    fun showErrorMessage(resId : Int){
        val error : TextView = dialog.findViewById(R.id.alertError)
        error.text = dialog.context.getString(resId)
        error.visibility = View.VISIBLE
    }

    /**
     * The placeholder becomes the text of a separate label above the field, not the field's hint,
     * and the label stays hidden when `Func.isNullOrEmpty` reports the placeholder as empty. A
     * null `type` keeps the layout's input type.
     */
    fun enableSimpleInput(type: Int? = null, placeholder: String? = null) : AlertView {

        dialog.findViewById<LinearLayout>(R.id.simpleInput).visibility = View.VISIBLE

        if(!Func.isNullOrEmpty(placeholder)) {
            val text: TextView = dialog.findViewById(R.id.InputLabel)
            text.visibility = View.VISIBLE
            text.text = placeholder
        }

        type?.let {
            val simpleInput : EditText = dialog.findViewById(R.id.dialogInput)
            simpleInput.inputType = it
        }

        return this
    }

    fun enableSimpleInput(type : Int?, placeholderResId : Int) : AlertView {
        val placeholder = dialog.context.getString(placeholderResId)

        return enableSimpleInput(type, placeholder)
    }

    fun setSimpleInputPlaceholder (ph : String) : AlertView {

        val simplePlaceholder : TextView = dialog.findViewById(R.id.InputLabel)

        simplePlaceholder.hint = ph

        return this
    }

    fun setSimpleInputLimit(limit: Int) : AlertView {

        val simpleInput : EditText = dialog.findViewById(R.id.dialogInput)

        val editFilters = arrayOfNulls<InputFilter>(1)

        editFilters[0] = InputFilter.LengthFilter(limit)

        // Replaces every filter on the field with this single length filter; for example, with a
        // limit of 140, typed or pasted text stops at 140 characters.
        simpleInput.filters = editFilters

        return this
    }

    fun getSimpleInput() : String? {
        // Can return null, unlike `getMultilineInput`, which falls back to an empty string.
        return dialog.findViewById<EditText>(R.id.dialogInput).text?.toString()
    }

    fun enableMultilineInput(type: Int? = null, placeholder: String? = null) : AlertView {

        dialog.findViewById<LinearLayout>(R.id.multilineInput).visibility = View.VISIBLE

        if(!Func.isNullOrEmpty(placeholder)) {
            val text: TextView = dialog.findViewById(R.id.MultilineInputLabel)
            text.visibility = View.VISIBLE
            text.text = placeholder
        }

        type?.let {
            val multiInput : EditText = dialog.findViewById(R.id.dialogMultilineInput)
            multiInput.inputType = it
        }

        return this
    }

    fun enableMultilineInput(type : Int? = null, placeholderResId : Int) : AlertView {
        val placeholder = dialog.context.getString(placeholderResId)

        // The result of the delegated call is discarded and `this` is returned directly, which is
        // the same object.
        enableMultilineInput(type, placeholder)

        return this
    }

    fun setMultilineInputPlaceholder (ph : Int) : AlertView {

        dialog.findViewById<EditText>(R.id.dialogMultilineInput).hint = dialog.context.getString(ph)

        return this
    }

    fun setMultilineInputPlaceholder (ph : String) : AlertView {

        dialog.findViewById<EditText>(R.id.dialogMultilineInput).hint = ph

        return this
    }

    fun setMultilineInputLimit(limit: Int) : AlertView {

        val multiLineInput : EditText = dialog.findViewById(R.id.dialogMultilineInput)

        val editFilters = arrayOfNulls<InputFilter>(1)

        editFilters[0] = InputFilter.LengthFilter(limit)

        // As with the single-line field, this replaces all earlier filters on the multiline field.
        multiLineInput.filters = editFilters

        return this
    }

    fun getMultilineInput() : String {
        return dialog.findViewById<TextView>(R.id.dialogMultilineInput).text?.toString() ?: ""
    }

    fun enableRatingBar(maxStars : Int = 5, stepSize : Float = 0.5f, startValue: Float = 2.5f) : AlertView {

        val ratingBar: RatingBar = dialog.findViewById(R.id.alertRating)

        // The listener is attached before `rating` is set, so the start value is clamped too. Any
        // drop below half a star is pushed back to 0.5, which calls the listener again with a
        // value that passes. The user therefore cannot submit zero.
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating < 0.5f) {
                ratingBar.rating = 0.5f
            }
        }

        // The bar accepts touch input; with the defaults it offers 0.5 to 5.0 in half-star steps.
        ratingBar.setIsIndicator(false)
        ratingBar.visibility = View.VISIBLE
        ratingBar.numStars = maxStars
        ratingBar.stepSize = stepSize
        ratingBar.rating = startValue

        return this
    }

    fun getRating() : Float {
        return dialog.findViewById<RatingBar>(R.id.alertRating).rating
    }

    fun enablePickerView(data : Array<String>) : AlertView{

        dialog.findViewById<NumberPicker>(R.id.pickerView).minValue = 0
        // The picker's indices cover the array; three labels give a range of 0 to 2, each shown
        // through `displayedValues`.
        dialog.findViewById<NumberPicker>(R.id.pickerView).maxValue = Math.max(0, data.size - 1)
        dialog.findViewById<NumberPicker>(R.id.pickerView).displayedValues = data
        dialog.findViewById<NumberPicker>(R.id.pickerView).visibility = View.VISIBLE

        return this
    }

    fun getSelectedPickerValue() : String {
        // The picker's current value is an index into the labels, so this returns the label the
        // user chose.
        return dialog.findViewById<NumberPicker>(R.id.pickerView).displayedValues[dialog.findViewById<NumberPicker>(R.id.pickerView).value]
    }

    fun enableListAdapter(adapter: BaseAdapter) : AlertView {
        val list : ListView = dialog.findViewById(R.id.dialogList)

        // The list shows whatever the adapter supplies; `dialogListEmpty` is shown or hidden only
        // through the two methods below, never automatically.
        list.adapter = adapter
        list.visibility = View.VISIBLE

        return this
    }

    fun setOnListItemClicked(action: AdapterView.OnItemClickListener) : AlertView {
        dialog.findViewById<ListView>(R.id.dialogList).onItemClickListener = action

        return this
    }

    fun setEmptyListLabel(txt: String) : AlertView {
        dialog.findViewById<TextView>(R.id.dialogListEmpty).text = txt

        return this
    }

    fun showEmptyListLabel() {
        dialog.findViewById<TextView>(R.id.dialogListEmpty).visibility = View.VISIBLE
    }

    fun hideEmptyListLabel() {
        dialog.findViewById<TextView>(R.id.dialogListEmpty).visibility = View.GONE
    }

    fun showLoader(){

        // The visibilities are captured before anything is hidden; otherwise `hideLoader` would
        // put back the loader's own layout.
        saveState()

        dialog.findViewById<ProgressBar>(R.id.dialogLoader).visibility = View.VISIBLE

        // The title stays visible during loading while every other optional part is hidden; the
        // buttons are not touched, so `disableButtons()` is the way to block them.
        dialog.findViewById<TextView>(R.id.alertTitle).visibility = View.VISIBLE
        dialog.findViewById<TextView>(R.id.alertMessage).visibility = View.GONE
        dialog.findViewById<TextView>(R.id.alertError).visibility = View.GONE

        dialog.findViewById<RatingBar>(R.id.alertRating).visibility = View.GONE
        dialog.findViewById<LinearLayout>(R.id.simpleInput).visibility = View.GONE
        dialog.findViewById<LinearLayout>(R.id.multilineInput).visibility = View.GONE
        dialog.findViewById<NumberPicker>(R.id.pickerView).visibility = View.GONE
        dialog.findViewById<ListView>(R.id.dialogList).visibility = View.GONE
        dialog.findViewById<TextView>(R.id.dialogListEmpty).visibility =View.GONE
    }

    fun hideLoader(){
        dialog.findViewById<ProgressBar>(R.id.dialogLoader).visibility = View.GONE

        // If no state was ever saved, the fallbacks in `loadState` apply: title and message
        // visible, everything else gone.
        loadState()
    }

    private fun saveState(){
        // A fresh map each time, so only the most recent save is restored.
        storedState = HashMap()

        storedState[R.id.alertTitle] = dialog.findViewById<TextView>(R.id.alertTitle).visibility
        storedState[R.id.alertMessage] = dialog.findViewById<TextView>(R.id.alertMessage).visibility
        storedState[R.id.alertError] = dialog.findViewById<TextView>(R.id.alertError).visibility
        storedState[R.id.alertRating] = dialog.findViewById<RatingBar>(R.id.alertRating).visibility
        storedState[R.id.simpleInput] = dialog.findViewById<LinearLayout>(R.id.simpleInput).visibility
        storedState[R.id.multilineInput] = dialog.findViewById<LinearLayout>(R.id.multilineInput).visibility
        storedState[R.id.pickerView] = dialog.findViewById<NumberPicker>(R.id.pickerView).visibility
        storedState[R.id.dialogList] = dialog.findViewById<ListView>(R.id.dialogList).visibility
        storedState[R.id.dialogListEmpty] = dialog.findViewById<TextView>(R.id.dialogListEmpty).visibility
    }

    private fun loadState(){
        // Each `?:` fallback covers an id with no saved entry.
        dialog.findViewById<TextView>(R.id.alertTitle).visibility = storedState[R.id.alertTitle] ?: View.VISIBLE
        dialog.findViewById<TextView>(R.id.alertMessage).visibility = storedState[R.id.alertMessage] ?: View.VISIBLE
        dialog.findViewById<TextView>(R.id.alertError).visibility = storedState[R.id.alertError] ?: View.GONE
        dialog.findViewById<RatingBar>(R.id.alertRating).visibility = storedState[R.id.alertRating] ?: View.GONE
        dialog.findViewById<LinearLayout>(R.id.simpleInput).visibility = storedState[R.id.simpleInput] ?: View.GONE
        dialog.findViewById<LinearLayout>(R.id.multilineInput).visibility = storedState[R.id.multilineInput] ?: View.GONE
        dialog.findViewById<NumberPicker>(R.id.pickerView).visibility = storedState[R.id.pickerView] ?: View.GONE
        dialog.findViewById<ListView>(R.id.dialogList).visibility = storedState[R.id.dialogList] ?: View.GONE
        dialog.findViewById<TextView>(R.id.dialogListEmpty).visibility = storedState[R.id.dialogListEmpty] ?: View.GONE
    }
}

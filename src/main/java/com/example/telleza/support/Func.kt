package com.example.telleza.support

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.text.DateFormatSymbols
import java.util.Locale

/**
 * Small helpers shared by the activities, fragments and NetworkManager.
 */
object Func {

    fun isNullOrEmpty(text: String?): Boolean {
        return text == null || text.isEmpty()
    }

    /**
     * Runs action on the main thread after the given delay.
     */
    fun delayed(action: () -> Unit, milliseconds: Long) {
        Handler(Looper.getMainLooper()).postDelayed(action, milliseconds)
    }

    fun showSoftKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Takes the zero-based Calendar month, so 0 gives "January".
     */
    fun getMonthName(month: Int): String {
        return DateFormatSymbols(Locale.ENGLISH).months[month]
    }

    /**
     * "1" gives "1st", "2" "2nd", "3" "3rd", "11" "11th" and "22" "22nd"; text that is not a
     * number comes back unchanged.
     */
    fun addOrdinal(rank: String): String {
        val number = rank.trim().toIntOrNull() ?: return rank
        val suffix = when {
            number % 100 in 11..13 -> "th"
            number % 10 == 1 -> "st"
            number % 10 == 2 -> "nd"
            number % 10 == 3 -> "rd"
            else -> "th"
        }
        return "$number$suffix"
    }
}

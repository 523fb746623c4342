/*
 * Shows the first intro slide. It inflates its layout and, once the view exists, sets the version
 * label and an intro paragraph. The paragraph is built from three string resources and parsed as
 * HTML, so the middle string shows in the color given by its font tag. newInstance only constructs
 * the fragment, with no arguments.
 */
package com.example.telleza.ui.introSlides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.telleza.my.R

/**
 * A simple [Fragment] subclass.
 */
class IntroSlide1 : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_intro_slide1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The raw string's line breaks and indentation collapse into single spaces when parsed as
        // HTML, so they do not appear as line breaks on screen.
        val introText = """
            ${resources.getString(R.string.intro_text_2_1)} <font color=#00FFC6>${resources.getString(R.string.intro_text_2_2)} </font>
            ${resources.getString(R.string.intro_text_2_3)}
        """

        view.findViewById<TextView>(R.id.txtIntroAppVersion).text = "TelleZa v6.2.5.1"
        view.findViewById<TextView>(R.id.txtIntroText1).text =
            HtmlCompat.fromHtml(introText, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    companion object {
        @JvmStatic
        fun newInstance() = IntroSlide1()
    }
}

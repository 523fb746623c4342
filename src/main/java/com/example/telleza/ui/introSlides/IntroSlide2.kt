/*
 * Shows the second intro slide. It inflates its layout and then fills one text view with a
 * paragraph built from five string resources. The paragraph is parsed as HTML, so the second and
 * fourth strings appear in the color set by their font tags. newInstance only constructs the
 * fragment, with no arguments.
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
class IntroSlide2 : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_intro_slide2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When parsed as HTML, the line breaks and indentation inside this raw string collapse
        // into spaces, and the space before each closing font tag keeps the highlighted words
        // apart from the text that follows.
        val introText = """
            ${resources.getString(R.string.intro_text_1_1)} <font color=#00FFC6>${resources.getString(R.string.intro_text_1_2)} </font>
            ${resources.getString(R.string.intro_text_1_3)} <font color=#00FFC6>${resources.getString(R.string.intro_text_1_4)} </font>
            ${resources.getString(R.string.intro_text_1_5)}
        """

        view.findViewById<TextView>(R.id.txtIntroText2).text =
            HtmlCompat.fromHtml(introText, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    companion object {
        @JvmStatic
        fun newInstance() = IntroSlide2()
    }
}

package com.example.telleza.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.telleza.my.BuildConfig
import com.telleza.my.R
import com.telleza.my.databinding.FragmentSettingsBinding

/**
 * Shows the app version, the copyright line and the privacy-policy text.
 */
class SettingsFragment : Fragment() {

    private var _binding: FragmentSettingsBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)

        binding.txtAppVersion.text = getString(R.string.settings_app_version, BuildConfig.VERSION_NAME)
        binding.txtCopyright.text = getString(R.string.settings_copyright)
        binding.txtPrivacyPolicy.text =
            HtmlCompat.fromHtml(getString(R.string.settings_privacy_policy), HtmlCompat.FROM_HTML_MODE_LEGACY)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}

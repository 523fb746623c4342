/*
 * Keeps a QR scanner open as the login screen and opens a game from a scanned code. onResume
 * launches the scanner through scanQrCode. Every result except cancel and missing permission
 * relaunches it 200 ms later if the activity is still resumed, and onScanning prevents a second
 * launch while one is pending. A successful scan is stripped of its scheme and host, checked
 * against the game-code pattern and sent to GameViewActivity.
 */
package com.example.telleza

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat

import com.example.telleza.quickie.QRResult
import com.example.telleza.quickie.ScanCustomCode
import com.example.telleza.quickie.config.BarcodeFormat
import com.example.telleza.quickie.config.ScannerConfig
import com.example.telleza.support.Func
import com.facebook.FacebookSdk
import com.telleza.my.R
import com.telleza.my.databinding.ActivityLoginBinding

class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding
    private var isActive = false
    /**
     * True from a launch until the delayed reset after its result arrives. During that time
     * onResume, which also runs on return from the scanner, does not start another scan.
     */
    private var onScanning = false

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED.
     */
    private val scanQrCode: ActivityResultLauncher<ScannerConfig> = registerForActivityResult(ScanCustomCode(), ::onQrCodeScanned)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FacebookSdk.sdkInitialize(applicationContext)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onResume() {
        super.onResume()

        isActive = true

        // Start scanning
        startScanner()
    }

    override fun onPause() {
        super.onPause()

        isActive = false
    }

    private fun onQrCodeScanned(result: QRResult) {
        when (result) {
            is QRResult.QRSuccess -> {
            }
            QRResult.QRUserCanceled -> {
                // Close view
                finish()

                return
            }
            // The alert is shown on the introduction screen if it is still alive, since this
            // activity finishes right away.
            QRResult.QRMissingPermission -> {
                onScanning = false

                currentIntroductionActivity?.showMissingPermissionAlert()

                finish()

                return
            }
            else -> {}
        }

        // Add delay to let the system get the time to update properties/views between threads
        Func.delayed(
            {
                // Unlock gate for scanner
                onScanning = false

                // Start scanning
                if (isActive) {
                    startScanner()
                }
            },
            200
        )

        // Handle Qr result
        when (result) {
            is QRResult.QRSuccess -> {
                val code = result.content.rawValue
                    .replace("https", "")
                    .replace("http", "")
                    .replace("://", "")
                    .replace("my.telleza.com/", "")

                openGame(code)
            }
            else -> {}
        }
    }

    private fun startScanner() {
        if (onScanning) {
            return
        }

        // The second string is wrapped in a coloured font tag, and the whole text is parsed as
        // HTML for the overlay.
        val overlayText = """
            ${resources.getString(R.string.intro_text_3_1)} <font color=#00FFC6>${resources.getString(R.string.intro_text_3_2)}</font>
        """

        scanQrCode.launch(ScannerConfig.build {

            setBarcodeFormats(listOf(BarcodeFormat.FORMAT_QR_CODE))
            setHapticSuccessFeedback(true) // Whether success scan should trigger phone haptic or not
            setShowTorchToggle(true) // Whether to show a torch toggle button on the scanning screen
            setOverlayStringRes(HtmlCompat.fromHtml(overlayText, HtmlCompat.FROM_HTML_MODE_LEGACY)) // Show text on the bottom of the camera preview
            setShowTopButton(true) // Whether to show a top button in the camera preview
            setShowFacebookLogin(true)
            setShowGoogleLogin(true)
        })

        onScanning = true
    }

    private fun openGame(code: String) {
        // Validate code-pattern
        val regex = Regex("^[5t2rpcyswx74h6dvbqagenjk3muz9f8o]+\$")
        val matchesPattern = regex.matches(code)
        if (!matchesPattern) {
            Toast.makeText(this, resources.getString(R.string.dialog_title_invalid_code), Toast.LENGTH_SHORT).show()
        } else {
            val i = Intent(this, GameViewActivity::class.java)
            i.putExtra("gameCode", code)
            startActivity(i)
        }
    }
}

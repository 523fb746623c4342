/*
 * Drives the QR scanner from the login and main screens with no camera. Each test builds a screen,
 * picks up the scanner intent it launched, and builds the scanner activity from that intent. It
 * then acts in the scanner's overlay and replays the scanner's result into the caller. For each
 * round, openScanner, the action and answer run in that order, because answer requires the scanner
 * to be finishing before it passes the result code and intent back. later advances the main looper
 * 200 ms so that whatever the app posts with that delay has run before the next check or the next
 * openScanner. Camera permission is set on the application shadow before a screen is built, and
 * denyCamera answers the runtime request the scanner makes.
 */
package com.example.telleza

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.example.telleza.quickie.QRCodeAnalyzer
import com.example.telleza.quickie.QRScannerActivity
import com.example.telleza.quickie.config.BarcodeFormat
import com.example.telleza.quickie.config.ScannerConfig
import com.google.zxing.qrcode.QRCodeWriter
import com.telleza.my.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class ScannerTest : AppTest() {

    /** Starts the scanner the activity launched for a result, as the system would. */
    private fun openScanner(caller: Activity): Pair<Intent, QRScannerActivity> {
        // The start is recorded in two queues, and reading it from both keeps them in step.
        // Because of that, a later round, and the null check on nextStartedActivity after a
        // refused code, see only newer starts.
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        assertEquals(intent, shadowOf(caller).nextStartedActivity)
        assertEquals(QRScannerActivity::class.java.name, intent.component!!.className)
        // setup() takes the scanner through create, start, resume and visible, so its overlay
        // views and any permission request exist when this returns.
        return intent to Robolectric.buildActivity(QRScannerActivity::class.java, intent).setup().get()
    }

    /** Hands the scanner's answer back to the activity that launched it. */
    private fun answer(caller: Activity, request: Intent, scanner: QRScannerActivity) {
        // The scanner must already have called finish, so that its result code and intent are the
        // final ones.
        assertTrue(scanner.isFinishing)
        shadowOf(caller).receiveResult(request, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        // Idling runs what the caller posts while handling the result, such as starting the game
        // screen or showing a toast.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps an "enter code" button and types the code into the dialog it opens. */
    private fun typeCode(button: View, code: String): Dialog {
        button.performClick()
        // The dialog is taken as the latest one shown, so the click above has to open it
        // synchronously.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.dialogInput).setText(code)
        // The dialog is returned so a caller can check that it stays open when the input is
        // refused.
        dialog.findViewById<Button>(R.id.positiveButton).performClick()
        return dialog
    }

    /** Runs what the app posts with its 200 ms delay. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    private fun denyCamera(scanner: QRScannerActivity) {
        // This is what the scanner asked for during setup, and exactly one permission, the camera,
        // is expected.
        val request = shadowOf(scanner).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        // The denial goes straight to the scanner's callback with the same request code and
        // permission array.
        scanner.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
    }

    /** A QR code image of text as the luminance plane of a camera frame (rows padded to rowStride). */
    private fun frame(text: String, size: Int, rowStride: Int): ByteArray {
        // encode gives a size-by-size bit matrix, read as matrix[x, y], in which true marks a dark
        // module.
        val matrix = QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size)
        // The array holds rowStride bytes per row. For example, size 300 with stride 320 gives
        // 96000 bytes, and byte i lies at column i % 320 and row i / 320.
        return ByteArray(rowStride * size) { i ->
            val x = i % rowStride
            // Dark modules become 0 and light ones 255, stored as byte -1. Padding columns at x >=
            // size are light, so a decoder that ignored the stride would read shifted rows.
            if (x < size && matrix[x, i / rowStride]) 0 else 255.toByte()
        }
    }

    @Test
    fun loginScreenScannerOpensScannedGameClosesOnBackAndAsksForCamera() {
        // The introduction screen is built first so that it exists to own the missing-permission
        // alert checked at the end.
        val intro = Robolectric.buildActivity(IntroductionActivity::class.java).setup().get()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Building the login screen alone launches the scanner for a result, which openScanner
        // then picks up.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val (request, scanner) = openScanner(login)

        val overlay = scanner.window.decorView
        val title = overlay.findViewById<TextView>(R.id.title_text_view)
        assertEquals(View.VISIBLE, title.visibility)
        // The title is two strings joined by one space, and trim allows for padding around it.
        assertEquals(login.getString(R.string.intro_text_3_1) + " " + login.getString(R.string.intro_text_3_2), title.text.toString().trim())
        @Suppress("DEPRECATION")
        assertTrue(request.getParcelableExtra<ScannerConfig>(QRScannerActivity.EXTRA_CONFIG)!!.showTorchToggle)
        // On the login scanner, the top enter-code button and both sign-in buttons show, while the
        // bottom enter-code button is gone.
        for (id in listOf(R.id.btnEnterCodeTop, R.id.btnLoginWithFacebook, R.id.btnLoginWithGoogle)) {
            assertEquals(View.VISIBLE, overlay.findViewById<View>(id).visibility)
        }
        assertEquals(View.GONE, overlay.findViewById<View>(R.id.btnEnterCodeBot).visibility)

        // No camera runs here: a frame of the code goes through the scanner's decoder, and its text
        // reaches the scanner's onCode (where scanned and typed codes meet) through the top button.
        val decoded = QRCodeAnalyzer(listOf(BarcodeFormat.FORMAT_QR_CODE), {}, {})
            .decode(frame("https://my.telleza.com/k3muz9f8", 300, 320), 300, 300, 320)
        // A 300-pixel frame with 320-byte rows decodes back to the exact encoded text.
        assertEquals("https://my.telleza.com/k3muz9f8", decoded)
        typeCode(overlay.findViewById(R.id.btnEnterCodeTop), decoded!!)
        answer(login, request, scanner)
        val game = shadowOf(login).nextStartedActivity
        assertEquals(GameViewActivity::class.java.name, game.component!!.className)
        // Only the trailing code of the scanned address reaches the game screen, as its gameCode
        // extra.
        assertEquals("k3muz9f8", game.getStringExtra("gameCode"))

        // A code with characters no game code has is refused with a toast, and the scanner reopens.
        later()
        val (retry, rescan) = openScanner(login)
        typeCode(rescan.window.decorView.findViewById(R.id.btnEnterCodeTop), "https://my.telleza.com/No-Code!")
        answer(login, retry, rescan)
        // The refused code starts no activity, and the toast carries the invalid-code title
        // string.
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals(login.getString(R.string.dialog_title_invalid_code), ShadowToast.getTextOfLatestToast())

        // The login screen reopens the scanner; Back there closes the login screen.
        later()
        val (again, second) = openScanner(login)
        // Back goes through the back dispatcher. The scanner finishes, and its result makes the
        // login screen finish too.
        second.onBackPressedDispatcher.onBackPressed()
        answer(login, again, second)
        assertTrue(login.isFinishing)

        // Without the camera permission the login screen closes and the intro screen asks for it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val login2 = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val (third, denied) = openScanner(login2)
        denyCamera(denied)
        // The scanner reports the denial with its own RESULT_MISSING_PERMISSION code.
        assertEquals(QRScannerActivity.RESULT_MISSING_PERMISSION, shadowOf(denied).resultCode)
        answer(login2, third, denied)
        assertTrue(login2.isFinishing)
        // The alert appears only after the posted delay, and it belongs to the introduction
        // screen, not to the finishing login screen.
        later()
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(alert.isShowing)
        assertEquals(intro, alert.ownerActivity)
        assertEquals(intro.getString(R.string.dialog_title_missing_permissions), alert.findViewById<TextView>(R.id.alertTitle).text.toString())
    }

    @Test
    fun mainScreenScannerTypedCodeOpensGameAndMissingPermissionOffersSettings() {
        // The main screen is opened after logIn for this account.
        logIn("q7VbN2xkT0aPz4RmW8sLc1EyH5u3")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Here the scanner is started by the menu item, not by creating the screen.
        shadowOf(main).clickMenuItem(R.id.openQrScanner)
        val (request, scanner) = openScanner(main)
        val overlay = scanner.window.decorView
        // On the main screen's scanner, the top button and both sign-in buttons are gone, so the
        // bottom enter-code button is used.
        for (id in listOf(R.id.btnEnterCodeTop, R.id.btnLoginWithFacebook, R.id.btnLoginWithGoogle)) {
            assertEquals(View.GONE, overlay.findViewById<View>(id).visibility)
        }

        // A blank code keeps the dialog open with the empty-code error and leaves the scanner
        // running. The same dialog then takes a second code.
        val dialog = typeCode(overlay.findViewById(R.id.btnEnterCodeBot), " ")
        assertTrue(dialog.isShowing)
        assertEquals(main.getString(R.string.quickie_enter_code_empty), dialog.findViewById<TextView>(R.id.alertError).text.toString())
        assertFalse(scanner.isFinishing)
        dialog.findViewById<EditText>(R.id.dialogInput).setText("No-Code!")
        dialog.findViewById<Button>(R.id.positiveButton).performClick()
        // An invalid code still finishes the scanner. The main screen refuses it with the toast
        // and starts nothing.
        answer(main, request, scanner)
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(main.getString(R.string.dialog_title_invalid_code), ShadowToast.getTextOfLatestToast())

        // Each round on the main screen begins from the menu item.
        shadowOf(main).clickMenuItem(R.id.openQrScanner)
        val (retry, rescan) = openScanner(main)
        // A bare code, with no address around it, is passed on as is.
        typeCode(rescan.window.decorView.findViewById(R.id.btnEnterCodeBot), "62czupvc")
        answer(main, retry, rescan)
        val game = shadowOf(main).nextStartedActivity
        assertEquals(GameViewActivity::class.java.name, game.component!!.className)
        assertEquals("62czupvc", game.getStringExtra("gameCode"))

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        shadowOf(main).clickMenuItem(R.id.openQrScanner)
        val (again, denied) = openScanner(main)
        denyCamera(denied)
        answer(main, again, denied)
        // The alert is read right after answer has idled the looper, with no 200 ms wait.
        val alert = ShadowDialog.getLatestDialog()
        assertEquals(main.getString(R.string.dialog_title_missing_permissions), alert.findViewById<TextView>(R.id.alertTitle).text.toString())
        // The alert's positive button opens the system's app-details settings for this package and
        // dismisses the alert.
        alert.findViewById<Button>(R.id.positiveButton).performClick()
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.telleza.my", settings.dataString)
        assertFalse(alert.isShowing)
    }
}

/*
 * Covers sign-in with Google and Facebook, started from the login scanner and from a game screen's
 * Claim button, without running either provider's screens. googleAnswer and facebookAnswer build
 * the result intents those providers' activities would return. The test then delivers them with
 * receiveResult to whichever activity started the request. After a sign-in, waitUntil holds until
 * the activity finishes, and profileName and claimedCodes query the server with the session token
 * the app stored in prefs. The Facebook SDK's current token is cleared before and after each test,
 * so one test's user is not carried into the next.
 */
package com.example.telleza

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcelable
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.Spinner
import com.example.telleza.quickie.QRScannerActivity
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.telleza.my.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowListPopupWindow
import java.time.Duration
import java.util.Date

class SignInTest : AppTest() {

    /** What Google's sign-in activity answers: the account, with an id token whose subject is googleId. */
    private fun googleAnswer(googleId: String): Intent {
        // The id token's middle part is URL-safe, unpadded, single-line Base64 of a JSON object
        // whose sub claim is googleId. The header and signature parts are fixed text.
        val claims = Base64.encodeToString("""{"sub":"$googleId"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        // The account is built through zaa with googleId first and ninth, the token second, expiry
        // 0 and an empty scope set.
        val account = GoogleSignInAccount.zaa(googleId, "header.$claims.sig", null, null, null, null, null, 0L, googleId, emptySet<Scope>())
        return Intent().putExtra("googleSignInAccount", account)
    }

    /** What Facebook's login activity answers to the login request it was started with. */
    private fun facebookAnswer(request: Intent, userId: String): Intent {
        // The login request that the Facebook SDK put into the launch intent is read back, so the
        // result refers to that same request.
        val loginRequest = request.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")
        // The token expires one hour from now (3,600,000 ms), carries the Facebook app id from
        // resources, and grants only public_profile.
        val token = AccessToken("fb-token-$userId", app.getString(R.string.facebook_app_id), userId, listOf("public_profile"),
            null, null, AccessTokenSource.WEB_VIEW, Date(System.currentTimeMillis() + 3_600_000), Date(), null)
        // LoginClient.Result is built by reflection through its createTokenResult method, from the
        // original request and the token.
        val result = Class.forName("com.facebook.login.LoginClient\$Result").declaredMethods
            .first { it.name == "createTokenResult" }.apply { isAccessible = true }
            .invoke(null, loginRequest, token) as Parcelable
        return Intent().putExtra("com.facebook.LoginFragment:Result", result)
    }

    /** The Facebook SDK keeps its user in memory across tests. */
    @Before
    fun signOutBefore() = AccessToken.setCurrentAccessToken(null)

    @After
    fun signOutOfFacebook() = AccessToken.setCurrentAccessToken(null)

    /**
     * Runs 50 ms of posted work on the main looper. It is used where a result is expected to leave
     * things unchanged, and before reading the chooser's started request.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** The name of the account whose session the app stored. */
    private fun profileName() =
        call("getProfile", token = prefs.getString("cloudSessionToken", null)!!).getJSONObject("result").getString("display_name")

    private fun claimedCodes(token: String): List<String> {
        // Each claimed game's code is read from its player object.
        val games = call("getClaimedGames", token = token).getJSONArray("result")
        return (0 until games.length()).map { games.getJSONObject(it).getJSONObject("player").getString("code") }
    }

    @Test
    fun googleButtonOnLoginScannerStoresSessionAndOpensMain() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The login screen launches the scanner for a result when it is created. That intent both
        // builds the scanner and later carries its answer back.
        val scan = shadowOf(login).nextStartedActivityForResult.intent
        val scanner = Robolectric.buildActivity(QRScannerActivity::class.java, scan).setup().get()
        val google = scanner.findViewById<View>(R.id.btnLoginWithGoogle)

        google.performClick()
        var request = shadowOf(scanner).nextStartedActivityForResult.intent
        // A cancelled Google sign-in, carrying only a status extra, leaves the scanner open and
        // stores no session.
        shadowOf(scanner).receiveResult(request, Activity.RESULT_CANCELED,
            Intent().putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)))
        settle()
        assertFalse(scanner.isFinishing)
        assertNull(prefs.getString("cloudSessionToken", null))

        google.performClick()
        request = shadowOf(scanner).nextStartedActivityForResult.intent
        shadowOf(scanner).receiveResult(request, Activity.RESULT_OK, googleAnswer("q7VbN2xkT0aPz4RmW8sLc1EyH5u3"))
        // Sign-in goes through the server, so the test waits until the scanner finishes rather
        // than idling for a fixed time.
        waitUntil { scanner.isFinishing }
        assertEquals("Nova", profileName())
        // The scanner itself starts the main screen, and its finishing result then closes the
        // login screen as well.
        assertEquals(MainActivity::class.java.name, shadowOf(scanner).nextStartedActivity.component!!.className)

        shadowOf(login).receiveResult(scan, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertTrue(login.isFinishing)

        // Clearing prefs removes the stored session. A second scanner is then built from the same
        // launch intent for the Facebook round.
        prefs.edit().clear().commit()
        val second = Robolectric.buildActivity(QRScannerActivity::class.java, scan).setup().get()
        second.findViewById<View>(R.id.btnLoginWithFacebook).performClick()
        request = shadowOf(second).nextStartedActivityForResult.intent
        shadowOf(second).receiveResult(request, Activity.RESULT_OK, facebookAnswer(request, "10158800112233"))
        waitUntil { second.isFinishing }
        assertEquals("Blaze", profileName())
        // The Facebook user id is stored under fbUserId next to the session.
        assertEquals("10158800112233", prefs.getString("fbUserId", null))
        assertEquals(MainActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
    }

    /**
     * Opens a game screen for code and waits for its Claim button to become visible before
     * choosing a provider.
     */
    private fun openGameAndChoose(code: String, choice: Int): Pair<GameViewActivity, Intent> {
        val view = Robolectric.buildActivity(GameViewActivity::class.java,
            Intent(app, GameViewActivity::class.java).putExtra("gameCode", code)).setup().get()
        val claim = view.findViewById<Button>(R.id.btnClaimGame)
        waitUntil { claim.visibility == View.VISIBLE }
        return view to choose(view, choice)
    }

    /** Taps Claim and picks a sign-in provider in the chooser it opens; gives the sign-in activity started. */
    private fun choose(view: GameViewActivity, choice: Int): Intent {
        view.findViewById<Button>(R.id.btnClaimGame).performClick()
        val chooser = ShadowListPopupWindow.getLatestListPopupWindow()
        assertTrue(chooser.isShowing)
        // The chooser's item at index 2 is Facebook.
        assertEquals("Facebook", chooser.listView!!.adapter.getItem(2))
        chooser.performItemClick(choice)
        settle()
        return shadowOf(view).nextStartedActivityForResult.let {
            // Google's request is started with code 30901 and Facebook's with 0xface, so the code
            // also shows which provider was picked.
            assertEquals(if (choice == 1) 30901 else 0xface, it.requestCode)
            it.intent
        }
    }

    private fun assertClaimedAndMainOpened(view: GameViewActivity, code: String) {
        waitUntil { view.isFinishing }
        val main = shadowOf(view).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(code, main.getStringExtra("gameCode"))
        // The code must also be among the games that the stored session has claimed on the server.
        assertTrue(code in claimedCodes(prefs.getString("cloudSessionToken", null)!!))
    }

    @Test
    fun claimWithoutSessionSignsInWithGoogle() {
        // With no stored session, claiming goes through sign-in first.
        val (view, request) = openGameAndChoose("62czupvc", 1)
        shadowOf(view).receiveResult(request, Activity.RESULT_OK, googleAnswer("Hc3pL9tZr5YwQ1nB7kXe2VmA0dJs"))
        assertClaimedAndMainOpened(view, "62czupvc")
        assertEquals("Hc3pL9tZr5YwQ1nB7kXe2VmA0dJs", prefs.getString("gUserId", null))
    }

    @Test
    fun claimWithoutSessionSignsInWithFacebookAndACancelChangesNothing() {
        val (view, cancelled) = openGameAndChoose("zrsdrmrd", 2)
        // A cancelled Facebook login with no data leaves the screen open, the Claim button
        // visible, the provider spinner back at 0 and no session stored.
        shadowOf(view).receiveResult(cancelled, Activity.RESULT_CANCELED, null)
        settle()
        assertFalse(view.isFinishing)
        assertEquals(View.VISIBLE, view.findViewById<Button>(R.id.btnClaimGame).visibility)
        assertEquals(0, view.findViewById<Spinner>(R.id.signInSpinner).selectedItemPosition)
        assertNull(prefs.getString("cloudSessionToken", null))

        // The chooser is opened again on the same screen for the attempt that succeeds.
        val request = choose(view, 2)
        shadowOf(view).receiveResult(request, Activity.RESULT_OK, facebookAnswer(request, "10158800112233"))
        assertClaimedAndMainOpened(view, "zrsdrmrd")
        assertEquals("10158800112233", prefs.getString("fbUserId", null))
        assertEquals("Blaze", profileName())
    }
}

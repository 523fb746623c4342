// Stand-in for Firebase Auth (not served; the sign-in service can't be reached here): signing in
// with a Google credential makes a user whose uid is the id token's subject ("sub" claim).
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class AuthCredential internal constructor(val idToken: String?)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken)
}

class FirebaseUser internal constructor(val uid: String)

class AuthResult internal constructor(val user: FirebaseUser)

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        return try {
            val payload = credential.idToken!!.split(".")[1]
            val claims = JSONObject(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
            val user = FirebaseUser(claims.getString("sub"))
            currentUser = user
            Tasks.forResult(AuthResult(user))
        } catch (e: Exception) {
            Tasks.forException(IllegalArgumentException("Invalid Google id token", e))
        }
    }

    companion object {
        val instance = FirebaseAuth()
    }
}

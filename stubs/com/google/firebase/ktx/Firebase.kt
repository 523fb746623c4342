// Stand-in for Firebase's Kotlin entry point (Firebase itself is not served): the object that the
// Firebase.auth extension hangs on.
package com.google.firebase.ktx

object Firebase

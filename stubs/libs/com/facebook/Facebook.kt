// Stands in for the Facebook SDK's core types (com.facebook:facebook-core) that a login needs:
// AccessToken, CallbackManager, FacebookCallback and FacebookException. See login/LoginManager.kt.
package com.facebook

import android.content.Intent

class FacebookException(message: String) : RuntimeException(message)

interface FacebookCallback<T> {
    fun onSuccess(result: T)
    fun onCancel()
    fun onError(error: FacebookException)
}

class AccessToken(val token: String, val userId: String) {
    companion object {
        /** The signed-in user's token; none while nobody is signed in. */
        @JvmStatic
        var currentAccessToken: AccessToken? = null
    }
}

class CallbackManager private constructor() {
    /** No Facebook screen is ever started, so no activity result is this manager's. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    object Factory {
        @JvmStatic
        fun create() = CallbackManager()
    }
}

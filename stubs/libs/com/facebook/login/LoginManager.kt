// Stands in for the Facebook SDK's login (com.facebook:facebook-login), a sign-in service that cannot
// be had here: a login reports to the registered callback that Facebook sign-in is unavailable, and
// logOut() ends the (never started) session by clearing the current access token.
package com.facebook.login

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        this.callback = callback
    }

    fun logInWithReadPermissions(fragment: Fragment, permissions: Collection<String>) {
        val callback = callback ?: return
        Handler(Looper.getMainLooper()).post {
            callback.onError(FacebookException("Facebook sign-in is not available on this device"))
        }
    }

    fun logOut() {
        AccessToken.currentAccessToken = null
    }

    companion object {
        private val shared by lazy { LoginManager() }

        @JvmStatic
        fun getInstance(): LoginManager = shared
    }
}

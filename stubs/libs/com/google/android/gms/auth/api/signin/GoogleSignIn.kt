// Stands in for Google sign-in (com.google.android.gms:play-services-auth), a sign-in service that
// cannot be had here: the sign-in screen (SignInHubActivity) closes at once, and the account read from
// its result is a failure, ApiException(CommonStatusCodes.API_NOT_CONNECTED).
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.Task

class GoogleSignInOptions private constructor(val requestsEmail: Boolean) {
    class Builder(options: GoogleSignInOptions) {
        private var email = options.requestsEmail

        fun requestEmail() = apply { email = true }

        fun build() = GoogleSignInOptions(email)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(false)
    }
}

class GoogleSignInAccount internal constructor(val id: String?, val email: String?, val displayName: String?)

class GoogleSignInClient internal constructor(private val context: Context, val options: GoogleSignInOptions) {
    /** Starts the sign-in screen; its result goes to getSignedInAccountFromIntent. */
    val signInIntent: Intent
        get() = Intent(context, SignInHubActivity::class.java)
}

object GoogleSignIn {
    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(context, options)

    /** No account can be had: the task fails whatever the sign-in screen returned. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> =
        Task.forException(ApiException(CommonStatusCodes.API_NOT_CONNECTED))
}

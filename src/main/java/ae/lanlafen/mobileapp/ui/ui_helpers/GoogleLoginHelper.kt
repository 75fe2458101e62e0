package ae.lanlafen.mobileapp.ui.ui_helpers

import ae.lanlafen.mobileapp.fragments.LoginFragment
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.models.request_params.SignUpParams
import ae.lanlafen.mobileapp.services.auth.AuthServices

import android.content.Intent
import androidx.preference.PreferenceManager

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

/**
 * Google sign-in for the login screen. A Google account is signed up on the backend as a social
 * one (then logged in through the fragment's own callback); a failed sign-in is shown.
 */
class GoogleLoginHelper(private val fragment: LoginFragment) {

    private val client = GoogleSignIn.getClient(
        fragment.requireContext(),
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
    )

    fun callLogin() {
        fragment.startActivityForResult(client.signInIntent, GOOGLE_SIGN_IN_RC)
    }

    /** Takes every result of the fragment; only its own code is acted on. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != GOOGLE_SIGN_IN_RC) return
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            signUpSocially(fragment, "google", account.id ?: "", account.email, account.displayName)
        } catch (e: ApiException) {
            fragment.getAuthActivity().showMessageDialog(e.message ?: "")
        }
    }

    companion object {
        private const val GOOGLE_SIGN_IN_RC = 9001
    }
}

/**
 * Sends a social account (driver "google" or "facebook", the provider's user id in place of a
 * password) to the backend's sign-up; the answer goes to the login fragment.
 */
internal fun signUpSocially(fragment: LoginFragment, driver: String, id: String, email: String?, name: String?) {
    val activity = fragment.getAuthActivity()
    val params = SignUpParams()
    params.ownerName = name ?: ""
    params.email = email ?: ""
    params.userType = "user"
    params.socialLogin = "true"
    params.socialDriver = driver
    params.password = id
    params.passwordConfirmation = id
    params.mobileNumber = ""
    params.deviceKey = PreferenceManager.getDefaultSharedPreferences(activity).getString("fcmTokenPersistenceKey", null)
    activity.showLoadingView()
    AuthServices(0, fragment).userSignUp(params)
}

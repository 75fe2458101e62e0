package ae.lanlafen.mobileapp.ui.ui_helpers

import ae.lanlafen.mobileapp.fragments.LoginFragment
import ae.lanlafen.mobileapp.helpers.showMessageDialog

import android.content.Intent
import android.view.View

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Facebook login for the login screen. A Facebook account is signed up on the backend as a social
 * one (then logged in through the fragment's own callback); a failed login is shown over the
 * screen (rootView), a cancelled one leaves it as it was.
 */
class FacebookLoginHelper(private val fragment: LoginFragment, private val rootView: View) : FacebookCallback<LoginResult> {

    private val callbackManager = CallbackManager.Factory.create()

    init {
        LoginManager.getInstance().registerCallback(callbackManager, this)
    }

    fun callLogin() {
        LoginManager.getInstance().logInWithReadPermissions(fragment, listOf("email", "public_profile"))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSuccess(result: LoginResult) {
        signUpSocially(fragment, "facebook", result.accessToken.userId, null, null)
    }

    override fun onCancel() {}

    override fun onError(error: FacebookException) {
        rootView.context.showMessageDialog(error.message ?: "")
    }
}

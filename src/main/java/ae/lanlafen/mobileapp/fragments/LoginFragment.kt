/*
 * Login screen hosted by AuthActivity. It checks the email and password fields, sends them with
 * the stored FCM token through AuthServices, and gets the answer back through its own Result
 * callbacks, onSuccess and onFailure. Facebook and Google sign-in are handed to helper objects,
 * and each activity result is forwarded to both. A successful response is parsed into a User,
 * saved to the Room database and sent to a home activity chosen by role. onAttach must set
 * hostActivity before onViewCreated, which calls setLabels first because setLabels initializes
 * helper.
 */
package ae.lanlafen.mobileapp.fragments

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.hideKeyboard
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.moveToWithNoHistory
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.auth.AuthServices
import ae.lanlafen.mobileapp.ui.AdminHomeActivity
import ae.lanlafen.mobileapp.ui.AuthActivity
import ae.lanlafen.mobileapp.ui.DealerHomeActivity
import ae.lanlafen.mobileapp.ui.ForgotPasswordActivity
import ae.lanlafen.mobileapp.ui.UserHomeActivity
import ae.lanlafen.mobileapp.ui.ui_helpers.FacebookLoginHelper
import ae.lanlafen.mobileapp.ui.ui_helpers.GoogleLoginHelper
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.google.gson.Gson

class LoginFragment : Fragment(), Result {

    /**
     * Set in onAttach. The cast throws a ClassCastException if the fragment is attached to any
     * activity other than AuthActivity.
     */
    lateinit var hostActivity: AuthActivity
    /**
     * Assigned only in setLabels. areInputsOkay and the unverified-email dialog in onSuccess read
     * it, so setLabels must run before either of them.
     */
    private lateinit var helper: TranslationsHelper
    private lateinit var googleLoginHelper: GoogleLoginHelper
    private lateinit var fbLoginHelper: FacebookLoginHelper
    private lateinit var rootView: View


    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = (context as AuthActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_login, container, false)
        return rootView
    }

    fun getAuthActivity(): AuthActivity = hostActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setLabels can call requireView here because onCreateView has already returned rootView.
        setLabels()
        // Both helpers are created before setOnClickListeners, whose Facebook and Google listeners
        // call them. onActivityResult reads both lateinit fields, so a result arriving before this
        // point would throw UninitializedPropertyAccessException.
        fbLoginHelper = FacebookLoginHelper(this, rootView)
        googleLoginHelper = GoogleLoginHelper(this)
        setOnClickListeners()
    }

    private fun setOnClickListeners() {
        requireView().findViewById<LinearLayout>(R.id.parentView).setOnClickListener {
            hostActivity.hideKeyboard()
        }
        requireView().findViewById<TextView>(R.id.forgotPasswordTv).setOnClickListener {
            moveTo(this, hostActivity, ForgotPasswordActivity::class.java)
        }
        requireView().findViewById<Button>(R.id.loginBtn).setOnClickListener {
            if (areInputsOkay()) {
                // The loading view shown here is hidden again in both onSuccess and onFailure.
                hostActivity.showLoadingView()
                // Request code 0 and this fragment as the Result receiver. getString returns null
                // when no FCM token has been stored, and that null is passed on to login as it is.
                AuthServices(0, this).login(
                    requireView().findViewById<EditText>(R.id.userNameEt).text.toString(),
                    requireView().findViewById<EditText>(R.id.passwordEt).text.toString(),
                    PreferenceManager.getDefaultSharedPreferences(hostActivity).getString(
                        "fcmTokenPersistenceKey",
                        null
                    )
                )
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.fbBtnContainer).setOnClickListener {
            fbLoginHelper.callLogin()
        }
        requireView().findViewById<ConstraintLayout>(R.id.googleBtnContainer).setOnClickListener {
            googleLoginHelper.callLogin()
        }
        requireView().findViewById<TextView>(R.id.createAccountTv).setOnClickListener {
            hostActivity.switchToFragment(
                IndividualSignUpFragment()
            )
        }
    }

    /**
     * data is the JSON body, which Gson maps onto User.
     */
    override fun onSuccess(requestCode: Int, data: String) {
        hostActivity.hideLoadingView()
        val res = Gson().fromJson(data, User::class.java)
        // A null areNotificationsEnabled in the response is saved as true.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putBoolean(
            "notificationSettingsKey",
            res.areNotificationsEnabled ?: true
        ).apply()
        // Users with the DealerUser role skip the email check. Everyone else needs a non-null
        // emailVerifiedAt. For example, roles ["User"] with emailVerifiedAt null falls through to
        // the verify_email dialog, and nothing is stored.
        if (res.roles.contains("DealerUser") || res.emailVerifiedAt != null) {
            // logout is called on the DAO before res is inserted, so that call always runs ahead
            // of saving the new user.
            LanlafenDb.getInstance(hostActivity).userDao().logout()
            LanlafenDb.getInstance(hostActivity).userDao().insert(res)
            // The first matching role wins. Roles ["User", "Admin"] go to UserHomeActivity, not
            // AdminHomeActivity. If no role matches, the user is still saved but the screen stays
            // on login.
            when {
                res.roles.contains("User") -> {
                    moveToWithNoHistory(hostActivity, UserHomeActivity::class.java)
                }
                res.roles.contains("DealerUser") -> moveToWithNoHistory(
                    hostActivity, DealerHomeActivity::class.java
                )
                res.roles.contains("Dealer") -> moveToWithNoHistory(
                    hostActivity, DealerHomeActivity::class.java
                )
                res.roles.contains("Admin") -> moveToWithNoHistory(
                    hostActivity, AdminHomeActivity::class.java
                )

            }
        } else {
            AlertDialog
                .Builder(hostActivity)
                .setTitle(helper.getTranslation("error"))
                .setMessage(helper.getTranslation("verify_email"))
                .setPositiveButton(helper.getTranslation("okay")) { dialog, _ ->
                    dialog.dismiss()
                }.show()
        }
    }

    /**
     * reason is shown unchanged in a dialog after the loading view is hidden.
     */
    override fun onFailure(requestCode: Int, reason: String) {
        hostActivity.hideLoadingView()
        hostActivity.showMessageDialog(reason)
    }

    /**
     * Every result goes to both helpers, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fbLoginHelper.onActivityResult(requestCode, resultCode, data)
        googleLoginHelper.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The username field is checked before the password field, so only the first empty one gets
     * the error and the focus. TextUtils.isEmpty looks only at length, so a field holding only
     * spaces passes.
     */
    private fun areInputsOkay(): Boolean {
        return if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.userNameEt).text)) {
            requireView().findViewById<EditText>(R.id.userNameEt).error =
                helper.getTranslation("field_is_required.")
            requireView().findViewById<EditText>(R.id.userNameEt).requestFocus()
            false
        } else if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.passwordEt).text)) {
            requireView().findViewById<EditText>(R.id.passwordEt).error =
                helper.getTranslation("field_is_required.")
            requireView().findViewById<EditText>(R.id.passwordEt).requestFocus()
            false
        } else {
            true
        }
    }

    /**
     * This is where helper gets its value. The remaining lines overwrite each hint and label with
     * a translation looked up by its key.
     */
    private fun setLabels() {
        helper = TranslationsHelper.getInstance(hostActivity)
        requireView().findViewById<EditText>(R.id.userNameEt).hint =
            helper.getTranslation("email")
        requireView().findViewById<EditText>(R.id.passwordEt).hint =
            helper.getTranslation("password")
        requireView().findViewById<TextView>(R.id.forgotPasswordTv).text =
            helper.getTranslation("forgot_password")
        requireView().findViewById<Button>(R.id.loginBtn).text =
            helper.getTranslation("login")
        requireView().findViewById<TextView>(R.id.labelGoogleLogin).text =
            helper.getTranslation("google_login")
        requireView().findViewById<TextView>(R.id.labelFbLogin).text =
            helper.getTranslation("facebook_login")
        requireView().findViewById<TextView>(R.id.labelNotRegistered).text =
            helper.getTranslation("not_registered")
        requireView().findViewById<TextView>(R.id.createAccountTv).text =
            helper.getTranslation("create_new_account")
    }
}

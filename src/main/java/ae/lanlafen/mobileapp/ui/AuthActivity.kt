/*
 * Hosts the sign-in and sign-up screens in one activity, swapping fragments into a shared
 * container and restyling the two tab headers to show which one is active. onCreate applies the
 * language before inflating the layout, checks the FCM token, fills translated labels, reads the
 * launch flag, wires the tabs and back button, and then opens the login tab. The fragments can
 * call showLoadingView and hideLoadingView to toggle a shared overlay.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.fragments.IndividualSignUpFragment
import ae.lanlafen.mobileapp.fragments.LoginFragment
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.checkAndFetchFcmToken
import ae.lanlafen.mobileapp.helpers.getTypeface
import ae.lanlafen.mobileapp.helpers.setLanguage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

class AuthActivity : AppCompatActivity() {

    private lateinit var helper: TranslationsHelper
    /**
     * Read from the launching intent in onCreate. It is false when the extra is absent.
     */
    var startedForResult = false

    companion object {
        /**
         * Builds the launch intent. The flag travels under the same key that onCreate reads back.
         */
        fun newInstance(context: Context, startedForResult: Boolean): Intent {
            val intent = Intent(context, AuthActivity::class.java)
            intent.putExtra("dataPassKey", startedForResult)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the layout is inflated after the language is applied.
        setLanguage(this)
        setContentView(R.layout.activity_auth)
        checkAndFetchFcmToken(this)
        setLabels()

        startedForResult = intent.getBooleanExtra("dataPassKey", false)

        setListeners()

        // Runs on every onCreate, including one with saved state, so the screen always opens on
        // the login tab.
        switchToFragment(LoginFragment())
    }


    private fun setListeners() {
        // Each tap builds a new fragment instance, so tapping the tab that is already active
        // replaces it with a fresh copy.
        findViewById<ConstraintLayout>(R.id.signUpTabContainer).setOnClickListener {
            switchToFragment(IndividualSignUpFragment())
        }
        findViewById<ConstraintLayout>(R.id.signInTabContainer).setOnClickListener {
            switchToFragment(LoginFragment())
        }
        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Any fragment that is not a LoginFragment marks the sign-up tab as active. Only the pointer
     * visibility and bold typeface change. The transaction uses fade animations for enter, exit,
     * pop-enter and pop-exit. It is not added to the back stack, so back leaves the activity
     * rather than stepping back through tabs. commitAllowingStateLoss lets the swap run even after
     * state has been saved, and the change may then be lost on restore.
     */
    fun switchToFragment(fragment: Fragment) {
        //Update top labels
        if (fragment is LoginFragment) {
            findViewById<ImageView>(R.id.signInPointer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.signUpPointer).visibility = View.GONE
            findViewById<TextView>(R.id.labelSignUp).typeface = getTypeface(this, R.font.regular)
            findViewById<TextView>(R.id.labelSignIn).typeface = getTypeface(this, R.font.bold)
        } else {
            findViewById<ImageView>(R.id.signUpPointer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.signInPointer).visibility = View.GONE
            findViewById<TextView>(R.id.labelSignUp).typeface = getTypeface(this, R.font.bold)
            findViewById<TextView>(R.id.labelSignIn).typeface = getTypeface(this, R.font.regular)
        }

        //Switch to fragment
        supportFragmentManager.beginTransaction().setCustomAnimations(
            R.anim.fade_in,
            R.anim.fade_out,
            R.anim.fade_out,
            R.anim.fade_in
        )
            .replace(ae.lanlafen.app.R.id.fragmentContainer, fragment).commitAllowingStateLoss()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun showLoadingView() {
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
    }

    fun hideLoadingView() {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so that the closing activity uses the hold and exit animations.
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        // Sets the helper that the label lookups below depend on.
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("lanlafen")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.labelSignUp).text = helper.getTranslation("sign_up")
        findViewById<TextView>(R.id.labelSignIn).text = helper.getTranslation("sign_in")
        findViewById<TextView>(R.id.labelLoading).text = helper.getTranslation("loading")
    }
}

/*
 * Collects an email address and asks AuthServices to send a password link, showing a loading view
 * while the request runs. onCreate applies the language, inflates the layout, then calls setLabels
 * before setListeners, because setLabels assigns the helper that the click handler and callbacks
 * read. On success a dialog that cannot be dismissed any other way leads to AuthActivity. On
 * failure the reason is shown in a message dialog.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.auth.AuthServices
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

class ForgotPasswordActivity : AppCompatActivity() {

    /**
     * Assigned only in setLabels; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var helper: TranslationsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_forgot_password)
        // Must run before setListeners so that helper is initialized before any handler can use
        // it.
        setLabels()
        setListeners()
    }

    private fun setListeners() {
        // This screen has no use for the done button, so it is hidden.
        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE

        findViewById<Button>(R.id.sendLinkBtn).setOnClickListener {
            // An empty field gets an inline error and the handler returns before any request, so
            // the loading view is never shown in that case.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.emailEt).text)){
                findViewById<EditText>(R.id.emailEt).error = helper.getTranslation("field_is_required.")
                return@setOnClickListener
            }

            findViewById<View>(R.id.loadingView).visibility = View.VISIBLE

            // Request code 0 is passed, but neither callback looks at requestCode.
            AuthServices(0, object : Result{
                override fun onSuccess(requestCode: Int, data: String) {
                    findViewById<View>(R.id.loadingView).visibility = View.GONE

                    // With setCancelable(false), only the login button closes the dialog, and it
                    // then opens AuthActivity through moveTo.
                    AlertDialog.Builder(this@ForgotPasswordActivity)
                            .setTitle(helper.getTranslation("success"))
                            .setMessage(data)
                            .setCancelable(false)
                            .setPositiveButton(helper.getTranslation("login")) { dialog, which ->
                                dialog.dismiss()
                                moveTo(this@ForgotPasswordActivity, AuthActivity::class.java)
                            }.show()
                }

                // The loading view is hidden before the reason is shown, so a failure does not
                // leave it on screen.
                override fun onFailure(requestCode: Int, reason: String) {
                    findViewById<View>(R.id.loadingView).visibility = View.GONE
                    showMessageDialog(this@ForgotPasswordActivity, reason)
                }

            }).forgotPassword(findViewById<EditText>(R.id.emailEt).text.toString())
        }

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener { onBackPressed() }
    }

    /**
     * The back container's click also ends here, so both ways of leaving close the screen with the
     * hold and exit_activity animations.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.messageTv).text = helper.getTranslation("forget_password_consolation")
        findViewById<EditText>(R.id.emailEt).hint = helper.getTranslation("email")
        findViewById<Button>(R.id.sendLinkBtn).text = helper.getTranslation("send_password_link")
    }
}

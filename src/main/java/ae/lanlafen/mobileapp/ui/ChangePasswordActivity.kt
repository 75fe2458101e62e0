/*
 * Lets a logged-in user change their password and stores the account returned by the server. The
 * language is applied and translated labels are set before any listener runs. On click, the three
 * fields are checked in this order: none empty, new and confirm at least 8 characters, new equal
 * to confirm. Only then is the loading view shown and AuthServices called with the stored token.
 * AuthServices reports back through onSuccess or onFailure, and both hide the loading view.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.auth.AuthServices
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson

class ChangePasswordActivity : AppCompatActivity(), Result {

    private lateinit var helper: TranslationsHelper

    /**
     * setLabels must run before setListeners, because it initializes helper, which the click
     * listener and onSuccess use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setLanguage(this)
        setContentView(R.layout.activity_change_password)

        setLabels()
        setListeners()
    }

    private fun setListeners() {
        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE

        // The user is read once, when listeners are set up, so each request sends the token stored
        // at screen creation; !! throws if getLoggedInUser returns null.
        val user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()!!

        findViewById<Button>(R.id.changePasswordBtn).setOnClickListener {

            // && short-circuits, so the length check runs only when no field is empty, and the
            // current password is never length-checked. For example, empty, "abcdefgh" and
            // "abcdefgh" stops at the current field, while "x", "abc" and "abc" flags the new
            // field.
            if (fieldsNotEmpty(
                    findViewById(R.id.currentPasswordEt),
                    findViewById(R.id.newPasswordEt),
                    findViewById(R.id.confirmNewPasswordEt)
                )
                && lengthOkay(
                    findViewById(R.id.newPasswordEt),
                    findViewById(R.id.confirmNewPasswordEt),
                )
            ) {
                if (findViewById<EditText>(R.id.newPasswordEt).text.toString()
                    == findViewById<EditText>(R.id.confirmNewPasswordEt).text.toString()) {

                    // call change password api
                    findViewById<View>(R.id.loadingView).visibility = View.VISIBLE

                    // This activity is the Result callback, so the response comes back through
                    // onSuccess or onFailure with requestCode 0.
                    AuthServices(requestCode = 0, this).changePassword(
                        user.token,
                        findViewById<EditText>(R.id.currentPasswordEt).text.toString(),
                        findViewById<EditText>(R.id.newPasswordEt).text.toString()
                    )
                } else {
                    findViewById<EditText>(R.id.confirmNewPasswordEt).error = helper.getTranslation("passwords_mismatch")
                }
            }
        }

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onSuccess(requestCode: Int, data: String) {

        findViewById<View>(R.id.loadingView).visibility = View.GONE

        showToast(this, helper.getTranslation("updated_successfully"))

        // The response body is parsed as a User, and the stored user is replaced by calling logout
        // and then inserting it.
        val user = Gson().fromJson(data, User::class.java)
        LanlafenDb.getInstance(this).userDao().logout()
        LanlafenDb.getInstance(this).userDao().insert(user)

        onBackPressed()
    }

    override fun onFailure(requestCode: Int, reason: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        showMessageDialog(this, reason)
    }


    /**
     * Stops at the first empty field in argument order, marks it with an error, focuses it and
     * returns false, so only one field is flagged at a time.
     */
    private fun fieldsNotEmpty(vararg fields: EditText): Boolean {

        val helper = TranslationsHelper.getInstance(this)

        fields.forEach {
            if (it.text.isEmpty()) {
                it.error = helper.getTranslation("field_is_required.")
                it.requestFocus()
                return false
            }
        }
        return true
    }

    private fun lengthOkay(vararg editText: EditText): Boolean {

        val helper = TranslationsHelper.getInstance(this)

        editText.forEach {
            // Any field shorter than 8 characters fails, and checking stops at the first one
            // found.
            if (it.text.length < 8) {
                it.error = helper.getTranslation("password_length")
                it.requestFocus()
                return false
            }
        }
        return true
    }

    /**
     * Both the back container and a successful update close the screen here, so they share this
     * exit animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("change_password")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.messageTv).text = helper.getTranslation("change_account_password")
        findViewById<EditText>(R.id.currentPasswordEt).hint = helper.getTranslation("current_password")
        findViewById<EditText>(R.id.newPasswordEt).hint = helper.getTranslation("new_password")
        findViewById<EditText>(R.id.confirmNewPasswordEt).hint = helper.getTranslation("confirm_new_password")
        findViewById<Button>(R.id.changePasswordBtn).text = helper.getTranslation("change_Password")
    }
}

/*
 * Lets a logged-in dealer add a sub-dealer by entering a name, email and mobile number, then
 * sending them through SubDealersServices. onCreate applies the language, sets the translated
 * labels and then wires the listeners. The Add button checks that every field is filled and that
 * the number is valid, then shows a loading view and sends the request. The Result callbacks hide
 * that view again: success reports RESULT_OK and closes the screen, while failure shows the reason
 * in a dialog and leaves the form open.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.isValidPhoneNumber
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.dealer.users.SubDealersServices
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class AddSubDealerActivity : AppCompatActivity(), Result {
    /**
     * Set in setLabels and read again in onSuccess, so setLabels has to run before any Result
     * callback can arrive.
     */
    private lateinit var helper: TranslationsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_add_sub_dealer)
        // setLabels comes before setListeners so that helper is initialised before a request can
        // be sent.
        setLabels()
        setListeners()
    }

    private fun setListeners() {
        // The logged-in user is read once, when the listeners are set up; if there is none, a null
        // token is passed to addUser.
        val dealerUser = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        findViewById<TextView>(R.id.addBtn).setOnClickListener {
            // The fields are checked in the order name, email, mobile; only the first empty one is
            // flagged and focused.
            if (fieldsNotEmpty(
                    findViewById<EditText>(R.id.nameEt),
                    findViewById<EditText>(R.id.emailEt),
                    findViewById<EditText>(R.id.mobileNoEt)
                )
            ) {
                val mobileNo = findViewById<EditText>(R.id.mobileNoEt).text.toString()
                if (mobileNo.isValidPhoneNumber()) {
                    findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
                    // The loading view shown above is hidden only by onSuccess or onFailure in
                    // this class, so it stays up until the service reports back through this
                    // Result.
                    SubDealersServices(0, this).addUser(
                        dealerUser?.token,
                        findViewById<EditText>(R.id.nameEt).text.toString(),
                        findViewById<EditText>(R.id.emailEt).text.toString(),
                        mobileNo
                    )
                } else {
                    findViewById<EditText>(R.id.mobileNoEt).error = "Invalid format!"
                }
            }
        }
        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE
        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener {
            onBackPressed()
        }
        findViewById<EditText>(R.id.mobileNoEt).addTextChangedListener(object : TextWatcher {
            // Keeps the UAE country code as a fixed prefix of the number
            override fun afterTextChanged(s: Editable?) {
                // Any edit that removes the prefix replaces the whole text with "+971" and moves
                // the cursor to the end. For example, selecting all and typing "5" leaves "5",
                // which is reset to "+971" and the digit is lost. The setText call fires this
                // watcher again, but the new text passes the check, so it does not loop.
                if (!s.toString().startsWith("+971")) {
                    findViewById<EditText>(R.id.mobileNoEt).setText("+971")
                    Selection.setSelection(
                        findViewById<EditText>(R.id.mobileNoEt).text,
                        findViewById<EditText>(R.id.mobileNoEt).text.length
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onSuccess(requestCode: Int, data: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        showToast(this, helper.getTranslation("user_added_verification_email"))
        // The result is set before the screen closes, so the calling activity receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        onBackPressed()
    }

    override fun onFailure(requestCode: Int, reason: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        showMessageDialog(this, reason)
    }

    private fun fieldsNotEmpty(vararg fields: EditText): Boolean {
        for (field in fields) {
            // Only an empty text fails; a field that holds just spaces counts as filled.
            if (field.text.isEmpty()) {
                field.error = "required"
                field.requestFocus()
                return false
            }
        }
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The exit animation is applied after the close, and it also applies to the close done by
        // onSuccess.
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("add_new")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.labelDetails).text = helper.getTranslation("details")
        findViewById<TextView>(R.id.labelName).text = helper.getTranslation("name")
        findViewById<TextView>(R.id.labelEmail).text = helper.getTranslation("email")
        findViewById<TextView>(R.id.labelMobileNo).text = helper.getTranslation("mobile_number")
        findViewById<TextView>(R.id.addBtn).text = helper.getTranslation("add")
    }
}

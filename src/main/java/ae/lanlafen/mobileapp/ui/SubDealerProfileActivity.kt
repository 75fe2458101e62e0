/*
 * Shows one sub-dealer's name, email and mobile number, taken from the launching intent, and lets
 * the logged-in user save edits, delete that sub-dealer or open their activity log. Save and
 * delete each create a SubDealersServices call tagged with a request code, with this activity as
 * the Result callback. onSuccess and onFailure then hide the loading view, and a success reports
 * OK back to the caller and closes the screen. setLabels must run before any callback arrives,
 * because it sets the translation helper those callbacks read.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.isValidPhoneNumber
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.dealer.users.SubDealersServices

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_sub_dealer_profile.*

class SubDealerProfileActivity : AppCompatActivity(), Result {
    // Request codes let onSuccess tell a delete reply (1) from an update reply (0); equal values
    // would send every reply down the update branch.
    private val deleteUserRc = 1;
    private var updateUserRc: Int = 0;
    private var loggedInUser: User? = null
    private lateinit var helper: TranslationsHelper;

    companion object {
        /**
         * The activity reads the user back from this same extra key and fails with a null-pointer
         * error if it is missing.
         */
        fun newInstance(context: Context, user: User): Intent {
            val intent = Intent(context, SubDealerProfileActivity::class.java)
            intent.putExtra("dataPassKey", user)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_sub_dealer_profile)
        setLabels();
        // The token from this stored user goes with each request and may be null if no user is
        // stored.
        loggedInUser = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        setDataAndListeners()
    }

    private fun setDataAndListeners() {
        // The !! throws if the activity was started without the extra that newInstance puts.
        val user: User = intent.getParcelableExtra("dataPassKey")!!
        nameEt.setText(user.name)
        emailEt.setText(user.email)
        // The prefix watcher is attached only afterwards, so a stored number without the prefix
        // shows unchanged until the user edits it.
        mobileNoEt.setText(user.phone)
        doneBtn.visibility = View.GONE

        activityLogContainer.setOnClickListener {
            moveTo(this, MemberActivityLogActivity.newInstance(this, user.id))
        }
        saveBtn.setOnClickListener {
            val texts: Array<EditText> = arrayOf(nameEt, emailEt, mobileNoEt)
            // Only when no field is empty does the phone format get checked; the mobile field
            // always holds at least the prefix.
            if (fieldsNotEmpty(*texts)) {
                if ((isValidPhoneNumber(mobileNoEt.text.toString()))) {
                    loadingView.visibility = View.VISIBLE
                    val services = SubDealersServices(updateUserRc, this)
                    services.updateUser(
                        loggedInUser?.token,
                        user.id,
                        nameEt.text.toString(),
                        emailEt.text.toString(),
                        mobileNoEt.text.toString()
                    )
                } else {
                    mobileNoEt.error = "Invalid format!"
                }

            }
        }
        deleteBtn.setOnClickListener {
            loadingView.visibility = View.VISIBLE
            val services = SubDealersServices(deleteUserRc, this)
            services.deleteUser(loggedInUser?.token, user.id)
        }
        backContainer.setOnClickListener { onBackPressed() }

// code for mobile number prefix
        mobileNoEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // If an edit removes the prefix, for example deleting "1" from "+971" to leave "+97",
            // the text resets to "+971" with the cursor at the end. The reset fires this method
            // again, but the text now starts with the prefix, so it does not loop.
            override fun afterTextChanged(s: Editable?) {
                if (!(s.toString().startsWith("+971"))) {
                    mobileNoEt.setText("+971")
                    Selection.setSelection(mobileNoEt.text, mobileNoEt.text.length)
                }
            }
        })

    }

    override fun onSuccess(requestCode: Int, data: String) {
        loadingView.visibility = View.GONE
        if (requestCode == updateUserRc) {
            showToast(this, helper.getTranslation("user_updated"));
            // The result is set before closing so the calling screen receives RESULT_OK.
            setResult(RESULT_OK)
            onBackPressed()
        } else if (requestCode == deleteUserRc) {
            showToast(this, helper.getTranslation("user_delete"));
            setResult(RESULT_OK)
            onBackPressed()
        }
    }

    override fun onFailure(requestCode: Int, reason: String) {
        loadingView.visibility = View.GONE
        showMessageDialog(this, reason)
    }

    // Stops at the first empty field, marks it and moves focus there, so later empty fields are
    // not flagged. With no fields it returns true.
    private fun fieldsNotEmpty(vararg fields: EditText): Boolean {
        for (field in fields) {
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
        // Runs after super so the custom exit animation replaces the default transition.
        overridePendingTransition(R.anim.hold, R.anim.exit_activity);
    }
    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this);
        titleTv.text = helper.getTranslation("details");
        labelBack.text = helper.getTranslation("back");
        labelDetails.text = helper.getTranslation("details");
        labelName.text = helper.getTranslation("name");
        labelEmail.text = helper.getTranslation("email");
        labelMobileNo.text = helper.getTranslation("mobile_number");
        labelActivityLog.text = helper.getTranslation("activity_log");
        saveBtn.text = helper.getTranslation("save");
        deleteBtn.text = helper.getTranslation("delete");
    }
}

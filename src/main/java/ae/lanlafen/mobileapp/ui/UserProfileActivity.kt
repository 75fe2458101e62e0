/*
 * Shows the logged-in user's profile from the local Room database and lets the user edit name,
 * email, mobile number and avatar, then saves the changes through AuthServices and
 * GenericServices. Every server reply comes back through onSuccess or onFailure and is routed by
 * its request code. An avatar change is a chain: the image upload under updateDpRc succeeds, and
 * only then is the profile update sent under updateProfileRc, whose reply replaces the stored user
 * record. Picking an image goes through the storage permission check, then ImageHelper, and ends
 * in onImageAvailable.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.hasStoragePermission
import ae.lanlafen.mobileapp.helpers.isValidPhoneNumber
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.moveToWithNoHistory
import ae.lanlafen.mobileapp.helpers.persist
import ae.lanlafen.mobileapp.helpers.requestStoragePermission
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showAvatarOptions
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.interfaces.OptionSelectListener
import ae.lanlafen.mobileapp.models.Filters
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.auth.AuthServices
import ae.lanlafen.mobileapp.services.generic.GenericServices
import ae.lanlafen.mobileapp.ui.ui_helpers.ImageHelper

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.facebook.login.LoginManager
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_user_profile.*

class UserProfileActivity : AppCompatActivity(), Result, ImageHelper.ImageCallback, OptionSelectListener {

    // Request codes tell onSuccess which call a reply belongs to; 0 marks the profile update,
    // which is also the last step of the avatar upload and avatar removal chains.
    private var updateProfileRc: Int = 0
    private val updateDpRc: Int = 1
    private val deleteDpRc: Int = 32
    // Passed to showAvatarOptions and checked again in onOptionSelected to recognise that dialog's
    // answer.
    private val editImageRc: Int = 382
    private lateinit var user: User
    private lateinit var imageHelper: ImageHelper
    // Set by onImageAvailable; while true, Done uploads dpPath before sending the profile fields.
    private var dpChanged: Boolean = false
    private var dpPath: String = ""
    private lateinit var helper: TranslationsHelper

    // setLabels has to run before setData because it assigns the lateinit helper, which the click
    // handlers and fieldsNotEmpty read.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_user_profile)
        setLabels()
        setData()
    }

    private fun setData() {
        // Assumes a logged-in user row exists; with none, the !! throws and the screen cannot
        // open.
        user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()!!
        Glide.with(this).load(user.avatar).into(dpIv)
        nameEt.setText(user.name)
        emailEt.setText(user.email)
        mobileNoEt.setText(user.phone)
        // Accounts from a social login have no password to change here, so that entry is hidden.
        if (user.isSocialLogin == true) {
            changePasswordContainer.visibility = View.GONE
        }

        editImageBtn.setOnClickListener {
            // An avatar URL containing "no_avatar" means there is no picture to remove, so the
            // picker opens directly instead of the add/remove options.
            if (user.avatar != null && (user.avatar!!).contains("no_avatar")) {
                pickNewAvatar()
            } else {
                showAvatarOptions(this, helper, editImageRc)
            }
        }

        doneBtn.setOnClickListener {
            if (fieldsNotEmpty(nameEt, mobileNoEt, emailEt)) {
                if (isValidPhoneNumber(mobileNoEt.text.toString()) == true) {
                    loadingView.visibility = View.VISIBLE

                    // The loading view stays visible through the whole chain and is only hidden by
                    // the final profile reply or by a failure.
                    if (dpChanged) {
                        val authServices = AuthServices(updateDpRc, this)
                        authServices.updateUserDp(user.token, user.id, dpPath)
                    } else {
                        val authServices = AuthServices(updateProfileRc, this)
                        authServices.updateUserProfile(user.token, nameEt.text.toString(), mobileNoEt.text.toString(), emailEt.text.toString())
                    }
                } else {
                    mobileNoEt.error = "Invalid format!"
                }
            }
        }

        changePasswordContainer.setOnClickListener {
            moveTo(this, ChangePasswordActivity::class.java)
        }

        logoutContainer.setOnClickListener {
            showLogoutDialog()
        }

        backContainer.setOnClickListener { onBackPressed() }

        // Keep the "+971" dialing prefix at the start of the number
        mobileNoEt.addTextChangedListener(object : TextWatcher {
            // Any edit that breaks the prefix replaces the whole field with "+971" and moves the
            // cursor to the end. For example, deleting the "1" from "+97150" leaves "+9715", which
            // fails the check and becomes "+971". The setText call fires this watcher again, but
            // "+971" passes the check, so it does not loop.
            override fun afterTextChanged(s: Editable?) {
                if (!s.toString().startsWith("+971")) {
                    mobileNoEt.setText("+971")
                    Selection.setSelection(mobileNoEt.text, mobileNoEt.text.length)

                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onSuccess(requestCode: Int, data: String) {
        if (requestCode == updateProfileRc) {
            loadingView.visibility = View.GONE
            // The reply is parsed as a User and given the stored token, then replaces the old row
            // (logout, then insert), and the field is read back from the database.
            val potentialUser = Gson().fromJson<User>(data, User::class.java)
            potentialUser.token = LanlafenDb.getInstance(this).userDao().getLoggedInUser()!!.token
            LanlafenDb.getInstance(this).userDao().logout()
            LanlafenDb.getInstance(this).userDao().insert(potentialUser)
            user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()!!
            Glide.with(this).load(potentialUser.avatar).into(dpIv)
            showToast(this, helper.getTranslation("updated_successfully"))
        } else if (requestCode == updateDpRc) {
            // The avatar upload is done; now the profile fields are sent, and their reply finishes
            // the save.
            val authServices = AuthServices(updateProfileRc, this)
            authServices.updateUserProfile(user.token, nameEt.text.toString(), mobileNoEt.text.toString(), emailEt.text.toString())
        } else if (requestCode == deleteDpRc) {
            // The displayed avatar is cleared and the profile is resubmitted, so the refreshed
            // user from the reply overwrites the stored avatar.
            Glide.with(this).load("").into(dpIv)
            val authServices = AuthServices(updateProfileRc, this)
            authServices.updateUserProfile(user.token, nameEt.text.toString(), mobileNoEt.text.toString(), emailEt.text.toString())
        }
    }

    // This is shared by every request code. A failed avatar upload therefore ends the chain before
    // the profile update is sent.
    override fun onFailure(requestCode: Int, reason: String) {
        loadingView.visibility = View.GONE
        showMessageDialog(this, reason)
    }

    // Checks fields in the order given and stops at the first empty one, which gets the translated
    // error and focus. With no fields, it returns true.
    private fun fieldsNotEmpty(vararg fields: EditText): Boolean {
        for (et in fields) {
            if (et.text!!.isEmpty()) {
                et.error = helper.getTranslation("field_is_required")
                et.requestFocus()
                return false
            }
        }
        return true
    }

    // Only the first path is used. The preview shows at once, but nothing is uploaded until Done
    // is pressed.
    override fun onImageAvailable(images: ArrayList<String>) {
        dpChanged = true
        dpPath = images[0]
        Glide.with(this).load(dpPath).into(dpIv)
    }

    // The request code is not checked. If storage permission is now granted, the picker opens;
    // otherwise nothing happens.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (hasStoragePermission(this)) {
            imageHelper = ImageHelper(this, this)
            imageHelper.dispatchPickPictureIntent(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ImageHelper needs these results to call back onImageAvailable with the chosen image.
        imageHelper.onActivityResult(requestCode, resultCode, data)
    }

    // On confirm, the local user and favourites are deleted, the Facebook session is closed and
    // the persisted home data is cleared. A server logout is fired with callbacks that ignore the
    // reply, and the app moves to the home screen with no back history. user.token still works
    // after the database logout because the in-memory field keeps it.
    private fun showLogoutDialog() {
        AlertDialog.Builder(this)
            .setTitle(helper.getTranslation("lanlafen"))
            .setMessage(helper.getTranslation("logout_alert_warning"))
            .setPositiveButton(helper.getTranslation("yes"), { di: DialogInterface, which: Int ->
                di.dismiss()
                LanlafenDb.getInstance(this).userDao().logout()
                LanlafenDb.getInstance(this).favDao().nuke()
                LoginManager.getInstance().logOut()
                persist(this, "userHomeDataPersistenceKey", null)
                AuthServices(0, object : Result {
                    override fun onSuccess(requestCode: Int, data: String) {
                    }

                    override fun onFailure(requestCode: Int, reason: String) {
                    }

                }).logout(user.token)
                moveToWithNoHistory(this, UserHomeActivity::class.java)
            })
            .setNegativeButton(helper.getTranslation("no"), { dialog: DialogInterface, which: Int -> dialog.dismiss() })
            .show()
    }

    // Without storage permission, it asks for it with request code 0, and
    // onRequestPermissionsResult continues to the picker.
    private fun pickNewAvatar() {
        if (hasStoragePermission(this)) {
            imageHelper = ImageHelper(this, this)
            imageHelper.dispatchPickPictureIntent(false)
        } else {
            requestStoragePermission(this, 0)
        }
    }

    // The first selected option decides the action: "add_new" opens the picker, and any other id
    // removes the avatar on the server under deleteDpRc.
    override fun onOptionSelected(requestCode: Int, options: ArrayList<Filters.IdValuePair>) {
        if (requestCode == editImageRc) {
            if (options[0].id == "add_new") {
                pickNewAvatar()
            } else {
                val genericServices = GenericServices(deleteDpRc, this)
                genericServices.removeAvatar(user.token)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the exit animation after the activity finishes.
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }
    private fun setLabels() {
        // The lateinit helper is assigned here before any other code in the activity reads it.
        helper = TranslationsHelper.getInstance(this)
        doneBtn.setText(helper.getTranslation("save"))
        titleTv.setText(helper.getTranslation("details"))
        labelBack.setText(helper.getTranslation("back"))
        editImageBtn.setText(helper.getTranslation("edit_image"))
        labelName.setText(helper.getTranslation("name"))
        labelEmail.setText(helper.getTranslation("email"))
        labelMobileNo.setText(helper.getTranslation("mobile_number"))
        labelChangePassword.setText(helper.getTranslation("change_Password"))
        labelLogout.setText(helper.getTranslation("logout"))
        labelLoading.setText(helper.getTranslation("loading"))
    }
}

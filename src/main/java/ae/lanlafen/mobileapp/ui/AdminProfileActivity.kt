/*
 * Shows and edits the logged-in user's profile (avatar, email, mobile number and name) loaded from
 * the local Room database, and also offers password change and logout. Saving goes through
 * AuthServices. When a new avatar was picked it is uploaded first, and the success callback for
 * that upload then sends the profile details. The response to the details request replaces the
 * stored user but keeps the old token. Removing the avatar chains the same way through
 * GenericServices. Every request reports back to this activity through Result, told apart by
 * request code, and ImageHelper delivers picked images through onImageAvailable.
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

import android.app.Activity
import android.app.AlertDialog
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

import droidninja.filepicker.FilePickerBuilder

import kotlinx.android.synthetic.main.activity_admin_profile.*

class AdminProfileActivity : AppCompatActivity() ,
    ImageHelper.ImageCallback, Result, OptionSelectListener {

    private lateinit var imageHelper: ImageHelper
    private val updateDpRc = 1

    // Request code for profile-detail updates; onSuccess checks it before updateDpRc and
    // deleteDpRc.
    private var updateProfileRc = 0
    private val deleteDpRc = 32

    private var user: User?=null
    // Local path of the picked image, set together with dpChanged in onImageAvailable; while
    // dpChanged is true, Save starts with the avatar upload.
    private var dpPath = ""
    private var dpChanged = false
    // Set by any successful request and read in onBackPressed to decide the result returned to the
    // caller.
    private var somethingChanged = false

    private lateinit var helper: TranslationsHelper

    // Sent to updateDealerProfile, with null sent as an empty string.
    private var contractPath:String?=null

    // Request code handed to showAvatarOptions; onOptionSelected ignores any other code.
    private val editImageRc = 382

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setLanguage(this)

        setContentView(R.layout.activity_admin_profile)

        // setLabels initialises the lateinit helper, so it must run before any listener or dialog
        // that reads it.
        setLabels()

        setData()

        setListeners()
    }

    private fun setData() {
        // May be null; every use in this method is null-safe.
        user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()

        Glide.with(this).load(user?.avatar).into(dpIv)

        emailEt.setText(user?.email)
        mobileNoEt.setText(user?.phone)
        ownerNameEt.setText(user?.name)
    }

    private fun setListeners() {
        imageHelper = ImageHelper(this, this)

        editImageBtn.setOnClickListener {
            // An avatar URL containing "no_avatar" goes straight to the picker, since there is
            // nothing to remove; any other avatar shows the add/remove options.
            if(user?.avatar?.contains("no_avatar") == true){
                //pick new
                pickNewAvatar()
            }else{
                showAvatarOptions(this, helper, editImageRc)
            }
        }

        changePasswordContainer.setOnClickListener { moveTo(this, ChangePasswordActivity::class.java) }

        logoutContainer.setOnClickListener {
            showLogoutDialog()
        }

        doneBtn.setOnClickListener {
            val fields = arrayOf(emailEt, mobileNoEt, ownerNameEt)

            // Stops at the first empty field, so only that field gets an error.
            if(fieldsNotEmpty(*fields)){
                if(mobileNoEt.text.toString().isValidPhoneNumber()) {

                    loadingView.visibility = View.VISIBLE
                    // With a new image, only the upload is sent here; the details follow from
                    // onSuccess once it succeeds.
                    if (dpChanged) {
                        AuthServices(updateDpRc, this).updateUserDp(
                            user?.token,
                            user?.id,
                            dpPath
                        )
                    } else
                        AuthServices(updateProfileRc, this).updateDealerProfile(
                            user?.token,
                            ownerNameEt.text.toString(),
                            mobileNoEt.text.toString(),
                            emailEt.text.toString(),
                            contractPath?:"",
                            ""
                        )
                }else mobileNoEt.error = "Invalid format!"
            }
        }

        backContainer.setOnClickListener { onBackPressed() }

        mobileNoEt.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Any text not starting with +971 is reset to exactly "+971" with the cursor at
                // the end. For example, deleting the "1" of "+971" leaves "+97", which is
                // replaced. The setText call fires this watcher again, but the new text passes the
                // check, so the reset happens only once.
                if(!s.toString().startsWith("+971")){
                    mobileNoEt.setText("+971")
                    Selection.setSelection(mobileNoEt.text, mobileNoEt.text.length)
                }
            }

        })
    }

    override fun onSuccess(requestCode: Int, data: String) {
        somethingChanged=true
        // Only the details request hides the loading view and stores the returned user; the other
        // two codes chain into a details request.
        if(requestCode == updateProfileRc){
            loadingView.visibility = View.GONE

            val userUpd = Gson().fromJson(data, User::class.java)
            // The token is read from the stored user before the dao's logout() runs, then copied
            // onto the parsed user before it is inserted.
            val token = LanlafenDb.getInstance(this).userDao().getLoggedInUser()!!.token

            userUpd.token = token
            LanlafenDb.getInstance(this).userDao().logout()
            LanlafenDb.getInstance(this).userDao().insert(userUpd)

            // Throws if no logged-in user is found after the insert.
            user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()!!

            Glide.with(this).load(userUpd.avatar).into(dpIv)

            showToast(this, helper.getTranslation("updated_successfully"))
        }else if(requestCode == updateDpRc){
            //image uploaded, now update the profile details

            AuthServices(updateProfileRc, this).updateDealerProfile(
                user?.token,
                ownerNameEt.text.toString(),
                mobileNoEt.text.toString(),
                emailEt.text.toString(),
                contractPath?:"",
                ""
            )

        }else if(requestCode == deleteDpRc){
            // Clears the shown image after the server removed the avatar, then resends the current
            // details so the stored user is refreshed.
            Glide.with(this).load("").into(dpIv)

            AuthServices(updateProfileRc, this).updateDealerProfile(
                user?.token,
                ownerNameEt.text.toString(),
                mobileNoEt.text.toString(),
                emailEt.text.toString(),
                contractPath?:"",
                ""
            )
        }
    }

    // Handles a failure from any request code the same way.
    override fun onFailure(requestCode: Int, reason: String) {
        loadingView.visibility = View.GONE
        showMessageDialog(this, reason)
    }

    // Marks and focuses the first empty field and returns false. For example, with email filled
    // but mobile empty, mobileNoEt gets "required" and ownerNameEt is not checked.
    private fun fieldsNotEmpty(vararg fields: EditText): Boolean {
        for (field in fields){
            if(field.text.isEmpty()) {
                field.error = "required"
                field.requestFocus()
                return false
            }
        }
        return true
    }

    // Uses only the first returned path; the image is shown right away, but it is uploaded only on
    // Save.
    override fun onImageAvailable(images: ArrayList<String>) {
        dpChanged = true
        dpPath = images[0]
        Glide.with(this).load(dpPath).into(dpIv)
    }

    // Acts only if storage permission is now granted. Code 0 comes from pickNewAvatar and opens
    // the picture picker; code 1 opens a single-file picker.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(hasStoragePermission(this)){
            when (requestCode) {
                0->{
                    imageHelper = ImageHelper(this, this)
                    imageHelper.dispatchPickPictureIntent(false)
                }

                1->FilePickerBuilder.getInstance()
                    .setMaxCount(1)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .pickFile(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and results without data are ignored. Everything else is forwarded to
        // ImageHelper, which calls back onImageAvailable.
        if(resultCode == Activity.RESULT_OK && data!=null) {
            imageHelper.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun showLogoutDialog(){
        AlertDialog.Builder(this)
            .setTitle(helper.getTranslation("lanlafen"))
            .setMessage(helper.getTranslation("logout_alert_warning"))
            .setPositiveButton(helper.getTranslation("yes")){ dialog, _ ->
                dialog.dismiss()
                // Clears the stored user and favourites locally before the server logout, whose
                // result is ignored.
                LanlafenDb.getInstance(this).userDao().logout()
                LanlafenDb.getInstance(this).favDao().nuke()

                LoginManager.getInstance().logOut()

                // Still uses the token from the user field, which keeps its value after the
                // database row is removed.
                AuthServices(0, object : Result{
                    override fun onFailure(requestCode: Int, reason: String) {

                    }

                    override fun onSuccess(requestCode: Int, data: String) {

                    }

                }).logout(user?.token)

                // Clears persisted admin home data, then opens UserHomeActivity with no history.
                persist(this, "adminHomeDataPersistenceKey", null)

                moveToWithNoHistory(this, UserHomeActivity::class.java)
            }
            .setNegativeButton(helper.getTranslation("no")){ dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun pickNewAvatar(){

        // imageHelper is rebuilt before each pick; without permission, the request is made with
        // code 0 and the pick resumes in onRequestPermissionsResult.
        if(hasStoragePermission(this)) {
            imageHelper = ImageHelper(this, this)
            imageHelper.dispatchPickPictureIntent(false)
        }else{
            requestStoragePermission(this, 0)
        }
    }

    override fun onOptionSelected(requestCode: Int, options: ArrayList<Filters.IdValuePair>) {
        if(requestCode == editImageRc) {

            // Only the first selected option is read. "add_new" opens the picker, and any other id
            // sends the remove-avatar request, whose success arrives under deleteDpRc.
            if(options[0].id == "add_new") {
                //pick new
                pickNewAvatar()
            }else{
                GenericServices(deleteDpRc, this).removeAvatar(
                    user?.token
                )
            }
        }
    }

    override fun onBackPressed() {
        // RESULT_OK is returned only after at least one successful request; otherwise the result
        // stays unset.
        if(somethingChanged)
            setResult(Activity.RESULT_OK)

        finish()
        // Applied after finish so the exit animation replaces the default transition.
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels(){
        // Assigns the helper that the click listeners, the logout dialog and onSuccess use later.
        helper = TranslationsHelper.getInstance(this)

        titleTv.text = helper.getTranslation("details")
        labelBack.text = helper.getTranslation("back")
        doneBtn.text = helper.getTranslation("save")

        editImageBtn.text = helper.getTranslation("edit_image")
        labelSalesReports.text = helper.getTranslation("sales_report")

        labelEmail.hint = helper.getTranslation("email")
        labelMobileNo.hint = helper.getTranslation("mobile_number")
        labelOwnerNamer.hint = helper.getTranslation("owner_name")
        labelChangePassword.text = helper.getTranslation("change_Password")
        labelLogout.text = helper.getTranslation("logout")
    }
}

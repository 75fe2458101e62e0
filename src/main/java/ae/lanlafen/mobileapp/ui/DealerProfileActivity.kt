/*
 * Shows and edits the logged-in dealer's profile: it reads the user row from the local Room
 * database, fills the form with it, and asks the server for the showroom so the contract row can
 * be wired up. Every network call reports back through onSuccess or onFailure, and the request
 * code tells the replies apart. Saving can run as a chain: an avatar upload or an avatar removal
 * leads into the profile update, whose reply replaces the stored user row. Picker results come in
 * through onActivityResult, onImageAvailable and onOptionSelected, and permission prompts resume
 * the pending pick in onRequestPermissionsResult.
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
import ae.lanlafen.mobileapp.models.Showroom
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.auth.AuthServices
import ae.lanlafen.mobileapp.services.generic.GenericServices
import ae.lanlafen.mobileapp.services.home.HomeServices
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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.facebook.login.LoginManager
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.FilePickerConst

import java.io.File

/**
 * One activity serves as image, network-result and option-list callback, so each reply is routed
 * only by the request code it carries.
 */
class DealerProfileActivity : AppCompatActivity(), ImageHelper.ImageCallback, Result, OptionSelectListener {
    private var user: User? = null
    /**
     * The request codes 0, 1, 32 and 3453 pick the onSuccess branch, and 382 tags the avatar
     * option list; each value must stay distinct within its callback.
     */
    private var updateProfileRc = 0
    private val updateDpRc = 1
    private val deleteDpRc = 32
    private val editImageRc = 382
    private val getShowroomProfileRc = 3453
    /**
     * Set by onImageAvailable and read by the Save button; when true, Save uploads dpPath before
     * updating the profile.
     */
    private var dpChanged = false
    private var dpPath = ""
    private lateinit var helper: TranslationsHelper
    private lateinit var imageHelper: ImageHelper
    /**
     * Stays null until a document is picked; the profile update then sends an empty string in its
     * place.
     */
    private var contractPath: String? = null

    // Called when the activity is starting.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_dealer_profile)

        // setLabels must run first because it assigns the lateinit helper, which the edit-image
        // listener, the logout dialog and the profile-update reply all read; using it earlier
        // would throw.
        setLabels()
        // setData runs before setListeners, so filling the phone field here does not trigger the
        // +971 watcher, and a stored number without that prefix stays as it is until edited.
        setData()
        setListeners()
    }

    // Sets the activity data.
    private fun setData() {
        // If no logged-in row exists, user is null, the avatar load gets null and the three fields
        // are set to null, which a TextView shows as empty text.
        user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        Glide.with(this).load(user?.avatar).into(findViewById<CircleImageView>(R.id.dpIv))
        findViewById<EditText>(R.id.emailEt).setText(user?.email)
        findViewById<EditText>(R.id.mobileNoEt).setText(user?.phone)
        findViewById<EditText>(R.id.ownerNameEt).setText(user?.name)
        // A missing showroom uuid is sent as an empty string; the reply arrives in onSuccess under
        // getShowroomProfileRc.
        HomeServices(getShowroomProfileRc, this).getShowroomProfile(user?.showroomUuid ?: "")
    }

    // Sets the activity listeners and associates the logic with each view.
    private fun setListeners() {
        imageHelper = ImageHelper(this, this)

        findViewById<TextView>(R.id.editImageBtn).setOnClickListener {
            // An avatar URL containing "no_avatar" counts as having no picture, so the picker
            // opens at once; otherwise an option list is shown whose choice returns in
            // onOptionSelected tagged with editImageRc.
            if (user?.avatar?.contains("no_avatar") == true)
                pickNewAvatar()
            else
                showAvatarOptions(this, helper, editImageRc)
        }

        findViewById<ConstraintLayout>(R.id.showroomContainer).setOnClickListener {
            // A user without a showroom uuid has no showroom to open.
            val showroomUuid = user?.showroomUuid ?: return@setOnClickListener
            moveTo(this, ShowroomProfileActivity.newInstance(this, showroomUuid, false))
        }

        findViewById<ConstraintLayout>(R.id.manageAdminsContainer).setOnClickListener {
            moveTo(this, ManageSubDealersActivity::class.java)
        }

        findViewById<ConstraintLayout>(R.id.changePasswordContainer).setOnClickListener {
            moveTo(this, ChangePasswordActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.logoutContainer).setOnClickListener {
            showLogoutDialog()
        }

        findViewById<TextView>(R.id.doneBtn).setOnClickListener {
            // Validation checks emptiness first, then the phone format; the loading view is shown
            // only after both pass and is hidden again only by the profile-update reply or by
            // onFailure.
            if (fieldsNotEmpty(
                    findViewById(R.id.emailEt),
                    findViewById(R.id.mobileNoEt),
                    findViewById(R.id.ownerNameEt)
                )
            ) {
                if (!isValidPhoneNumber(findViewById<EditText>(R.id.mobileNoEt).text.toString())) {
                    findViewById<EditText>(R.id.mobileNoEt).error = "Invalid format!"
                } else {
                    findViewById<View>(R.id.loadingView).visibility = View.VISIBLE

                    // With a newly picked picture, the upload goes first and onSuccess(updateDpRc)
                    // then sends the profile update; otherwise the profile update is sent
                    // directly.
                    if (dpChanged) AuthServices(updateDpRc, this).updateUserDp(
                        user?.token,
                        user?.id,
                        dpPath
                    ) else {
                        AuthServices(updateProfileRc, this).updateDealerProfile(
                            user?.token,
                            findViewById<EditText>(R.id.ownerNameEt).text.toString(),
                            findViewById<EditText>(R.id.mobileNoEt).text.toString(),
                            findViewById<EditText>(R.id.emailEt).text.toString(),
                            contractPath ?: "",
                            ""
                        )
                    }
                }
            }
        }

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener {
            onBackPressed()
        }

        findViewById<EditText>(R.id.mobileNoEt).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Any edit that breaks the prefix resets the whole field to "+971" and puts the
                // cursor at the end. For example, deleting the "1" in "+971501234567" gives
                // "+97501234567", which is replaced by "+971", losing the rest. The setText call
                // runs this watcher again, but the new text starts with the prefix, so it stops
                // there.
                if (!p0.toString().startsWith("+971")) {
                    findViewById<EditText>(R.id.mobileNoEt).setText("+971")
                    val etText: Editable? = findViewById<EditText>(R.id.mobileNoEt).text
                    Selection.setSelection(etText, etText!!.length)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
    }

    // It draws the data once the requested data is available.
    override fun onSuccess(requestCode: Int, data: String) {
        if (requestCode == updateProfileRc) {
            findViewById<View>(R.id.loadingView).visibility = View.GONE
            // The parsed reply becomes the new stored user, but it is given the token of the
            // current row first. The old row is removed through the DAO logout call, the new one
            // is inserted and read back. The `user!!` throws if no logged-in row is present.
            val responseUser = Gson().fromJson(data, User::class.java)
            val user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
            responseUser.token = user!!.token
            LanlafenDb.getInstance(this).userDao().logout()
            LanlafenDb.getInstance(this).userDao().insert(responseUser)
            this.user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()!!
            Glide.with(this).load(responseUser.avatar).into(findViewById<CircleImageView>(R.id.dpIv))
            showToast(this, helper.getTranslation("updated_successfully"))
        } else if (requestCode == updateDpRc) {
            // The new avatar is on the server, so a later save does not send it again.
            dpChanged = false
            AuthServices(updateProfileRc, this).updateDealerProfile(
                user?.token,
                findViewById<EditText>(R.id.ownerNameEt).text.toString(),
                findViewById<EditText>(R.id.mobileNoEt).text.toString(),
                findViewById<EditText>(R.id.emailEt).text.toString(),
                contractPath ?: "",
                ""
            )
        } else if (requestCode == getShowroomProfileRc) {
            // The contract row has no click listener until this reply arrives. With no contract,
            // or an empty one, a click picks a single file (or asks for permission with code 1).
            // Otherwise it opens the stored contract value in WebViewActivity.
            val showroom = Gson().fromJson(data, Showroom::class.java)

            if (showroom.contract == null || showroom.contract!!.isEmpty())
                findViewById<ConstraintLayout>(R.id.contractContainer).setOnClickListener {
                    if (hasStoragePermission(this))
                        FilePickerBuilder.getInstance().setMaxCount(1)
                            .setActivityTheme(R.style.AppTheme).pickFile(this)
                    else
                        requestStoragePermission(this, 1)
                }
            else
                findViewById<ConstraintLayout>(R.id.contractContainer).setOnClickListener {
                    moveTo(this, WebViewActivity.newInstance(this, "contract", showroom.contract!!))
                }
        } else if (requestCode == deleteDpRc) {
            // After the server removes the avatar, the picture view is loaded with an empty string
            // and the current form values are sent as a profile update.
            Glide.with(this).load("").into(findViewById<CircleImageView>(R.id.dpIv))
            AuthServices(updateProfileRc, this).updateDealerProfile(
                user?.token,
                findViewById<EditText>(R.id.ownerNameEt).text.toString(),
                findViewById<EditText>(R.id.mobileNoEt).text.toString(),
                findViewById<EditText>(R.id.emailEt).text.toString(),
                contractPath ?: "",
                ""
            )
        }
    }

    // It shows the corresponding alert.
    override fun onFailure(requestCode: Int, reason: String) {
        // A failure at any step ends the chain. For example, a failed avatar upload leaves
        // dpChanged true, so the next Save tries the upload again.
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        showMessageDialog(this, reason)
    }

    // Checks whether or not all given edit text fields are empty or not.
    private fun fieldsNotEmpty(vararg fields: EditText): Boolean {
        // Stops at the first empty field, in the order given, so only that field gets the
        // "required" error and the focus.
        for (field in fields)
            if (field.text.isEmpty()) {
                field.error = "required"
                field.requestFocus()
                return false
            }

        return true
    }

    // Sets the user's new avatar, previews it in the corresponding view.
    override fun onImageAvailable(images: ArrayList<String>) {
        dpChanged = true
        // Only the first returned path is kept, and images[0] throws if the list is empty.
        dpPath = images[0]
        Glide.with(this).load(dpPath).into(findViewById<CircleImageView>(R.id.dpIv))
    }

    // It checks whether or not the required runtime permissions are granted and does the needed actions.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The permission is checked again rather than reading grantResults. Code 0 resumes the
        // avatar pick from pickNewAvatar and code 1 resumes the contract pick; if access is still
        // missing, nothing happens.
        if (hasStoragePermission(this))
            when (requestCode) {
                0 -> {
                    imageHelper = ImageHelper(this, this)
                    imageHelper.dispatchPickPictureIntent(false)
                }
                1 -> FilePickerBuilder.getInstance().setMaxCount(1)
                    .setActivityTheme(R.style.FilePickerTheme).pickFile(this)
            }
    }

    // It captures the user's selection and does the corresponding actions.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The document picker's result carries the picked documents under KEY_SELECTED_DOCS.
            // Only the first path is kept, and the label shows its file name.
            if (requestCode == FilePickerConst.REQUEST_CODE_DOC) {
                (data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS)!![0]).let {
                    contractPath = it
                    // Only the file name is shown; for example, a path
                    // "/storage/emulated/0/Download/contract.pdf" shows as "contract.pdf".
                    findViewById<TextView>(R.id.contractTv).text = File(contractPath!!).name
                }
            }
            // Every OK result with data also goes to imageHelper, including the document result.
            imageHelper.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Shows the logout confirmation alert.
    private fun showLogoutDialog() {
        AlertDialog.Builder(this).setTitle(helper.getTranslation("lanlafen"))
            .setMessage(helper.getTranslation("logout_alert_warning"))
            .setPositiveButton(
                helper.getTranslation("yes")
            ) { di, _ ->
                di.dismiss()
                // Local data is cleared and the Facebook session ended before the server logout is
                // sent. That request still gets the token from the user field, which was read
                // before the database was cleared.
                LanlafenDb.getInstance(this).userDao().logout()
                LanlafenDb.getInstance(this).favDao().nuke()
                LoginManager.getInstance().logOut()

                // The server logout uses empty callbacks, so its result is ignored and does not
                // delay leaving the screen.
                AuthServices(0, object : Result {
                    override fun onSuccess(requestCode: Int, data: String) {}
                    override fun onFailure(requestCode: Int, reason: String) {}
                }).logout(user?.token)

                // Clears the dealer home data kept under this key by storing null.
                persist(
                    this,
                    "dealerHomeActiveDataPersistenceKey",
                    null
                )

                moveToWithNoHistory(this, UserHomeActivity::class.java)
            }
            .setNegativeButton(
                helper.getTranslation("no")
            ) { di, _ -> di.dismiss() }
            .show()
    }

    // Checks the needed permissions and opens the picker activity.
    private fun pickNewAvatar() {
        // The request code 0 passed here is the one onRequestPermissionsResult maps back to the
        // avatar pick.
        if (hasStoragePermission(this)) {
            imageHelper = ImageHelper(this, this)
            imageHelper.dispatchPickPictureIntent(false)
        } else requestStoragePermission(this, 0)
    }

    // It captures the selected option's code and does the corresponding actions.
    override fun onOptionSelected(requestCode: Int, options: ArrayList<Filters.IdValuePair>) {
        if (requestCode == editImageRc) {
            // Only the first selected option is read; "add_new" opens the picker and any other id
            // asks the server to remove the avatar, whose reply comes back as deleteDpRc.
            if (options[0].id == "add_new")
                pickNewAvatar()
            else
                GenericServices(deleteDpRc, this).removeAvatar(user?.token)
        }
    }

    // Handles the back button cycle.
    override fun onBackPressed() {
        // The caller always gets RESULT_OK, whether or not anything was saved, and the exit
        // animation is set after finish.
        setResult(Activity.RESULT_OK)
        finish()
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    // Sets screen labels using the helper class.
    private fun setLabels() {
        // Assigns the lateinit helper that the listeners, the logout dialog and onSuccess later
        // rely on.
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("details")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.doneBtn).text = helper.getTranslation("save")
        // The showroom summary joins four translated labels with ", ", for example "name, number,
        // timing, location".
        findViewById<TextView>(R.id.showroomTv).text =
            helper.getTranslation("name") + ", " + helper.getTranslation("number") + ", " + helper.getTranslation(
                "timing"
            ) + ", " + helper.getTranslation("location")
        findViewById<TextView>(R.id.editImageBtn).text = helper.getTranslation("edit_image")
        findViewById<TextView>(R.id.labelSalesReports).text =
            helper.getTranslation("sales_report")
        findViewById<TextView>(R.id.labelShowroom).text = helper.getTranslation("showroom")
        findViewById<TextView>(R.id.labelEmail).hint = helper.getTranslation("email")
        findViewById<TextView>(R.id.labelMobileNo).hint = helper.getTranslation("mobile_number")
        findViewById<TextView>(R.id.labelOwnerNamer).hint = helper.getTranslation("owner_name")
        findViewById<TextView>(R.id.labelContract).text = helper.getTranslation("contract")
        findViewById<TextView>(R.id.labelSubscriptionPlan).text =
            helper.getTranslation("subscription_plan")
        findViewById<TextView>(R.id.labelChangePassword).text =
            helper.getTranslation("change_Password")
        findViewById<TextView>(R.id.labelManageAdmins).text =
            helper.getTranslation("manage_admins")
        findViewById<TextView>(R.id.labelLogout).text = helper.getTranslation("logout")
    }
}

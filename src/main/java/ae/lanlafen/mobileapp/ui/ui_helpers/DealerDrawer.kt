/*
 * Fills and wires the navigation drawer of the dealer home screen. It reads the logged-in user
 * from the local database once, shows translated labels, the avatar and a name picked by locale,
 * and hooks each drawer entry to an action on the host activity. Most entries ask the host to
 * close the drawer and then start another screen. Logout first asks for confirmation, then clears
 * local session data before leaving. All of this is set up in the constructor, so building the
 * object is the only call needed.
 */
package ae.lanlafen.mobileapp.ui.ui_helpers

import ae.lanlafen.app.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.moveToWithNoHistory
import ae.lanlafen.mobileapp.helpers.persist
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.models.Showroom
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.auth.AuthServices
import ae.lanlafen.mobileapp.ui.AddInventoryActivity
import ae.lanlafen.mobileapp.ui.ChangePasswordActivity
import ae.lanlafen.mobileapp.ui.DealerHomeActivity
import ae.lanlafen.mobileapp.ui.DealerProfileActivity
import ae.lanlafen.mobileapp.ui.DealersListActivity
import ae.lanlafen.mobileapp.ui.NotificationsActivity
import ae.lanlafen.mobileapp.ui.SettingsActivity
import ae.lanlafen.mobileapp.ui.UserHomeActivity
import ae.lanlafen.mobileapp.ui.WebViewActivity

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.facebook.login.LoginManager

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Binds the drawer views of DealerHomeActivity. Views are looked up once, here, so the drawer
 * layout must already be inflated; a missing view makes its lookup throw.
 */
class DealerDrawer(private val activity: DealerHomeActivity, private val delearDetail: Showroom) {
    /**
     * Each view is looked up once, when the object is built, and every listener below reuses these
     * references.
     */
    private val dpIv: CircleImageView = activity.findViewById(R.id.dpIv)
    private val labelWelcome: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelWelcome)
    private val userNameTv: TextView = activity.findViewById(R.id.userNameTv)
    private val labelMyDeals: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelMyDeals)
    private val labelDealerGuide: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelDealerGuide)
    private val labelNotifications: TextView = activity.findViewById(R.id.labelNotifications)
    private val labelSearch: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelSearch)
    private val labelAllDealers: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelAllDealers)
    private val labelSettings: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelSettings)
    private val labelSupport: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelSupport)
    private val labelMyProfile: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelMyProfile)
    private val labelChangePassword: TextView = activity.findViewById(R.id.labelChangePassword)
    private val labelLogout: TextView = activity.findViewById(R.id.labelLogout)
    private val addNewDealBtn: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.addNewDealBtn)
    private val labelCopyRights: TextView = activity.findViewById(R.id.labelCopyRights)

    /**
     * One translation source serves every label, the logout dialog texts and the locale test that
     * picks the displayed name.
     */
    private val helper = TranslationsHelper.getInstance(activity)

    /**
     * This user is read once from the local database when the object is built. The roles, avatar,
     * name and the token sent on logout all come from this snapshot, so a later change to the
     * stored user is not seen here. It is null when no user is stored, and every use goes through
     * a safe call.
     */
    private var user: User? = LanlafenDb.getInstance(activity).userDao().getLoggedInUser()

    init {
        /* Set labels */
        setLabels()
        /* Dealer users change their password instead of editing the profile */

        if (user?.roles?.contains("DealerUser") == true) {
            // Only a user whose roles contain the exact string DealerUser gets Change Password
            // instead of My Profile. A null user or null roles falls to the else branch, so My
            // Profile shows.
            labelMyProfile.visibility = View.GONE
            labelChangePassword.visibility = View.VISIBLE
        } else {
            labelMyProfile.visibility = View.VISIBLE
            labelChangePassword.visibility = View.GONE
        }

        // The avatar comes from the stored user, not from the showroom.
        Glide.with(activity).load(user?.avatar).into(dpIv)
        if (delearDetail == null) {
            userNameTv.text = user?.name
        } else if (helper.getLocale() == "en") {
            // Only the locale code en shows the showroom's name. Any other code shows arabicName
            // instead.
            userNameTv.text = delearDetail.name
        } else {
            userNameTv.text = delearDetail.arabicName
        }

        /* Click events */
        labelMyDeals.setOnClickListener {
            // My Deals stays on this screen: it resets the host's filters and starts no activity.
            activity.clearFilters()
            activity.closeDrawer()
        }

        labelDealerGuide.setOnClickListener {
            activity.closeDrawer()
            // The drawer is closed before the web view screen opens with the dealer_guide key and
            // a fixed address, so it is not left open when the user returns.
            activity.moveTo(
                WebViewActivity.newInstance(
                    activity,
                    "dealer_guide",
                    "http://dealers-guide.example"
                )
            )
        }

        labelNotifications.setOnClickListener {
            activity.closeDrawer()
            // The literal Dealer is passed to the notifications screen as given.
            activity.moveTo(NotificationsActivity.newInstance(activity, "Dealer"))
        }

        labelSearch.setOnClickListener {
            activity.closeDrawer()
            activity.moveTo(UserHomeActivity.newInstance(activity, true))
        }

        labelAllDealers.setOnClickListener {
            activity.closeDrawer()
            activity.moveTo(DealersListActivity::class.java)
        }

        labelSettings.setOnClickListener {
            activity.closeDrawer()
            activity.moveTo(SettingsActivity::class.java)
        }

        labelMyProfile.setOnClickListener {
            activity.closeDrawer()
            // This screen is started for a result with the host's profileRc, so the reply reaches
            // DealerHomeActivity rather than this class.
            activity.moveToForResult(DealerProfileActivity::class.java, activity.profileRc)
        }

        labelChangePassword.setOnClickListener {
            activity.closeDrawer()
            activity.moveTo(ChangePasswordActivity::class.java)
        }

        // Logout does not close the drawer here; that happens only after the user confirms.
        labelLogout.setOnClickListener { showLogoutDialog() }

        addNewDealBtn.setOnClickListener {
            activity.closeDrawer()
            activity.moveTo(AddInventoryActivity::class.java)
        }

        labelSupport.setOnClickListener {
            // Support leaves the drawer open and only hands off to a mail app.
            sendEmail()
        }
    }


    private fun sendEmail() {
        // SENDTO with a mailto URI is answered only by apps that handle email. With none
        // installed, startActivity throws ActivityNotFoundException, and the catch turns it into a
        // toast instead of a crash.
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:support@app.example")
        try {
            activity.startActivity(emailIntent)
        } catch (e: ActivityNotFoundException) {
            activity.showToast(activity.getString(ae.lanlafen.mobileapp.R.string.no_mail_app))
        }
    }

    private fun showLogoutDialog() {
        // Only the positive button acts; the negative one just dismisses.
        AlertDialog.Builder(activity)
            .setTitle(helper.getTranslation("lanlafen"))
            .setMessage(helper.getTranslation("logout_alert_warning"))
            .setPositiveButton(helper.getTranslation("yes")) { d, _ ->
                d.dismiss()
                activity.closeDrawer()
                //clearing the session
                LanlafenDb.getInstance(activity).userDao().logout()
                // Local cleanup runs first: the stored user is logged out, favourites are wiped
                // and the Facebook login session is ended.
                LanlafenDb.getInstance(activity).favDao().nuke()
                LoginManager.getInstance().logOut()

                //clearing logged in user persisted data
                activity.persist("dealerHomeActiveDataPersistenceKey", null)
                // Both persisted home-screen states are set to null, so data kept for this user is
                // not reused later.
                activity.persist("userHomeDataPersistenceKey", null)

                // The server logout sends the token from the snapshot read at construction, which
                // this field still holds after the local logout above. Both callbacks are empty,
                // so neither success nor failure changes what happens next.
                AuthServices(0, object : Result {
                    override fun onSuccess(requestCode: Int, data: String) {
                    }

                    override fun onFailure(requestCode: Int, reason: String) {
                    }

                }).logout(user?.token)
                // This navigation runs last, after all local data is cleared, whatever the server
                // call's outcome.
                activity.moveToWithNoHistory(UserHomeActivity::class.java)
            }
            .setNegativeButton(helper.getTranslation("no")) { d, _ -> d.dismiss() }
            .show()
    }

    /**
     * Every label text is fetched from the translation helper by key. It runs before the role
     * check, so hidden labels get their text too.
     */
    private fun setLabels() {
        labelWelcome.text = helper.getTranslation("welcome")
        labelMyDeals.text = helper.getTranslation("my_deals")
        labelDealerGuide.text = helper.getTranslation("dealer_guide")
        labelNotifications.text = helper.getTranslation("notifications")
        labelSearch.text = helper.getTranslation("search_lanlafen")
        labelAllDealers.text = helper.getTranslation("all_dealers")
        labelSettings.text = helper.getTranslation("settings")
        labelMyProfile.text = helper.getTranslation("profile")
        labelChangePassword.text = helper.getTranslation("change_Password")
        labelLogout.text = helper.getTranslation("logout")
        addNewDealBtn.text = helper.getTranslation("add_new_deal")
        labelCopyRights.text = helper.getTranslation("copyright")
        labelSupport.text = helper.getTranslation("support_email")
    }
}

/*
 * Sets up the admin navigation drawer of AdminHomeActivity. It looks up the drawer's views, fills
 * in translated labels and the logged-in user's avatar and name, and attaches click handlers. Most
 * entries close the drawer and open another screen. Support opens an email app, and Logout asks
 * for confirmation before it clears local session data, notifies the server and moves to the user
 * home screen. All of this runs in the constructor, so the host activity's layout must already be
 * set when the drawer is created.
 */
package ae.lanlafen.mobileapp.ui.ui_helpers

import ae.lanlafen.app.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.moveToWithNoHistory
import ae.lanlafen.mobileapp.helpers.persist
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.auth.AuthServices
import ae.lanlafen.mobileapp.ui.AdminHomeActivity
import ae.lanlafen.mobileapp.ui.AdminProfileActivity
import ae.lanlafen.mobileapp.ui.DealersListActivity
import ae.lanlafen.mobileapp.ui.NotificationsLogActivity
import ae.lanlafen.mobileapp.ui.SendNotificationActivity
import ae.lanlafen.mobileapp.ui.SettingsActivity
import ae.lanlafen.mobileapp.ui.UserHomeActivity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.bumptech.glide.Glide
import com.facebook.login.LoginManager
import de.hdodenhof.circleimageview.CircleImageView
import android.widget.TextView

/**
 * The user is read from the database only once, at construction, so the avatar, the name and the
 * logout token all come from that snapshot.
 */
class AdminDrawer(private val activity: AdminHomeActivity) {
    // Views
    private val dpIv: CircleImageView = activity.findViewById(R.id.dpIv)
    private val labelWelcome: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelWelcome)
    private val userNameTv: TextView = activity.findViewById(R.id.userNameTv)

    private val labelHome: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelHome)
    private val labelSendNotifications: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelSendNotifications)
    private val labelNotificationsLog: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelNotificationsLog)
    private val labelAllDealers: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelAllDealers)
    private val labelSettings: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelSettings)

    private val labelMyProfile: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelMyProfile)
    private val labelLogout: TextView = activity.findViewById(R.id.labelLogout)

    private val labelCopyRights: TextView = activity.findViewById(R.id.labelCopyRights)
    private val labelSupport: TextView = activity.findViewById(ae.lanlafen.mobileapp.R.id.labelSupport)

    // Translations helper
    private val helper: TranslationsHelper =
        TranslationsHelper.getInstance(activity)

    // Variables
    private var user: User? = LanlafenDb.getInstance(activity).userDao().getLoggedInUser()

    init {
        setLabels()
        Glide.with(activity).load(user?.avatar).into(dpIv)
        userNameTv.text = user?.name
        // Home only closes the drawer, because the host is already the admin home screen.
        labelHome.setOnClickListener {
            activity.closeDrawer()
        }
        labelSendNotifications.setOnClickListener {
            activity.closeDrawer()
            activity.moveTo(SendNotificationActivity::class.java)
        }
        labelNotificationsLog.setOnClickListener {
            activity.closeDrawer()
            activity.moveTo(NotificationsLogActivity::class.java)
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
            // The profile screen is started for a result under the host's profileRc, so
            // AdminHomeActivity receives the outcome when that screen returns.
            activity.moveToForResult(AdminProfileActivity::class.java, activity.profileRc)
        }
        labelLogout.setOnClickListener {
            showLogoutDialog()
        }
        labelSupport.setOnClickListener {
            sendEmail()
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI matches only apps that handle mailto. If none is installed,
     * startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    private fun sendEmail() {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:support@mail.example")
        }
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity.showToast(activity.getString(R.string.no_mail_app))
        }
    }

    /**
     * Nothing is cleared until the user confirms with yes, and no only dismisses the dialog.
     */
    private fun showLogoutDialog() {
        AlertDialog.Builder(activity)
            .setTitle(helper.getTranslation("lanlafen"))
            .setMessage(helper.getTranslation("logout_alert_warning"))
            .setPositiveButton(helper.getTranslation("yes")) { dialog, _ ->
                dialog.dismiss()
                activity.closeDrawer()
                // Local logout comes first: the user row is logged out and the favourites are
                // wiped, then the Facebook session and both persisted home-screen data keys are
                // cleared.
                LanlafenDb.getInstance(activity).userDao().logout()
                LanlafenDb.getInstance(activity).favDao().nuke()
                LoginManager.getInstance().logOut()
                activity.persist("dealerHomeActiveDataPersistenceKey", null)
                activity.persist("userHomeDataPersistenceKey", null)

                // The server logout is fire-and-forget: it uses request code 0 and both callbacks
                // are empty, so a failed call leaves no trace and does not hold up navigation.
                val service = AuthServices(0, object: Result {
                    override fun onSuccess(requestCode: Int, data: String) {
                        // Not needed
                    }

                    override fun onFailure(requestCode: Int, reason: String) {
                        // Not needed
                    }
                })
                // The token comes from the user loaded at construction, which is still in memory
                // even though the database row was logged out above, and a null user passes a null
                // token.
                service.logout(user?.token)
                activity.moveToWithNoHistory(UserHomeActivity::class.java)
            }
            .setNegativeButton(helper.getTranslation("no")) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun setLabels() {
        labelWelcome.text = helper.getTranslation("welcome")
        labelHome.text = helper.getTranslation("home")
        labelSendNotifications.text = helper.getTranslation("send_notification")
        labelNotificationsLog.text = helper.getTranslation("notification_log")
        labelAllDealers.text = helper.getTranslation("all_dealers")
        labelSettings.text = helper.getTranslation("settings")
        labelMyProfile.text = helper.getTranslation("profile")
        labelLogout.text = helper.getTranslation("logout")
        labelCopyRights.text = helper.getTranslation("copyright")
        labelSupport.text = helper.getTranslation("support_email")
    }
}

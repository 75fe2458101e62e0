/*
 * Builds the home screen's navigation drawer. It reads the logged-in user once from the local Room
 * database, binds the drawer views, sets their text through the translation helper, then sets
 * visibility, colours and icons by whether a user exists. Click handlers are attached last and
 * follow the same user check: signed-out users get About and sign-in actions, while signed-in
 * users get saved items, call logs, profile and logout. Logout clears local state, tells the
 * server, and restarts the home screen. All of this runs in the constructor, so the activity's
 * drawer layout must already be inflated when the drawer is created.
 */
package ae.lanlafen.mobileapp.ui.ui_helpers

import ae.lanlafen.app.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.moveToWithNoHistory
import ae.lanlafen.mobileapp.helpers.persist
import ae.lanlafen.mobileapp.helpers.setLeftDrawable
import ae.lanlafen.mobileapp.helpers.setRightDrawable
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.auth.AuthServices
import ae.lanlafen.mobileapp.ui.AuthActivity
import ae.lanlafen.mobileapp.ui.CallLogsActivity
import ae.lanlafen.mobileapp.ui.DealersListActivity
import ae.lanlafen.mobileapp.ui.FavsActivity
import ae.lanlafen.mobileapp.ui.NotificationsActivity
import ae.lanlafen.mobileapp.ui.SettingsActivity
import ae.lanlafen.mobileapp.ui.UserHomeActivity
import ae.lanlafen.mobileapp.ui.UserProfileActivity
import ae.lanlafen.mobileapp.ui.WebViewActivity

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.facebook.login.LoginManager

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The user is captured once at construction, so a login or logout made later is not shown until a
 * new instance is built, which is what the restart after logout provides.
 */
class UserDrawer(private val activity: UserHomeActivity) {

    // Logged in user and views
    private val user: User?
    private val dpIv: CircleImageView
    private val logoIv: ImageView
    private val labelWelcome: TextView
    private val labelWelcomeUser: TextView
    private val userNameTv: TextView
    private val loginInRegisterTv: TextView
    private val labelHome: TextView
    private val labelNotifications: TextView
    private val labelSaved: TextView
    private val labelCallLogs: TextView
    private val labelAllDealers: TextView
    private val labelSettings: TextView
    private val labelMyProfile: TextView
    private val labelLogout: TextView
    private val labelAbout: TextView
    private val labelSupport: TextView
    private val labelCopyRights: TextView

    // Helpers
    private val helper: TranslationsHelper

    init {

        // Reads the stored user once. A null result means nobody is logged in, and every branch in
        // init, setListeners and the logout call depends on this value.
        user = LanlafenDb.getInstance(activity)
            .userDao()
            .loggedInUser

        // Initializing views
        this.dpIv = activity.findViewById(R.id.dpIv)
        // Each lookup assumes the view exists in the activity's current layout. The fields are
        // non-null types, so a missing id would fail when the view is first used.
        this.logoIv = activity.findViewById(R.id.logoIv)
        this.labelWelcome = activity.findViewById(R.id.labelWelcome)
        this.labelWelcomeUser = activity.findViewById(R.id.labelWelcomeUser)
        this.userNameTv = activity.findViewById(R.id.userNameTv)
        this.loginInRegisterTv = activity.findViewById(R.id.loginInRegisterTv)
        this.labelHome = activity.findViewById(R.id.labelHome)
        this.labelNotifications = activity.findViewById(R.id.labelNotifications)
        this.labelSaved = activity.findViewById(R.id.labelSaved)
        this.labelCallLogs = activity.findViewById(R.id.labelCallLogs)
        this.labelAllDealers = activity.findViewById(R.id.labelAllDealers)
        this.labelSettings = activity.findViewById(R.id.labelSettings)
        this.labelMyProfile = activity.findViewById(R.id.labelMyProfile)
        this.labelLogout = activity.findViewById(R.id.labelLogout)
        this.labelAbout = activity.findViewById(R.id.labelAbout)
        this.labelSupport = activity.findViewById(R.id.labelSupport)
        this.labelCopyRights = activity.findViewById(R.id.labelCopyRights)

        // Initializing the helper
        this.helper = TranslationsHelper.getInstance(activity)

        // Setting labels
        setLabels()

        // Is Locale English?
        val isEnglish = TranslationsHelper.getInstance(activity).locale == "en"

        // Setting visibilities
        if (user == null) {
            // Signed-out state. INVISIBLE keeps the header views' layout space, while the GONE
            // entries further down are removed from the list entirely.
            this.dpIv.visibility = View.INVISIBLE
            this.labelWelcomeUser.visibility = View.INVISIBLE
            this.userNameTv.visibility = View.INVISIBLE
            this.logoIv.visibility = View.VISIBLE
            this.labelWelcome.visibility = View.VISIBLE
            this.loginInRegisterTv.visibility = View.VISIBLE
            // Saved and Call Logs stay listed but are greyed out with their "off" icons. No click
            // listener is attached to them in this state, so tapping them does nothing.
            this.labelSaved.setTextColor(ContextCompat.getColor(activity, R.color.colorTextDisabled))
            // English puts the icon on the left; any other locale puts it on the right. The same
            // rule applies to each icon below.
            if (isEnglish)
                setLeftDrawable(
                    this.labelSaved,
                    R.drawable.ic_nav_saved_off
                )
            else
                setRightDrawable(
                    this.labelSaved,
                    R.drawable.ic_nav_saved_off
                )
            this.labelCallLogs.setTextColor(ContextCompat.getColor(activity, R.color.colorTextDisabled))
            if (isEnglish)
                setLeftDrawable(
                    this.labelCallLogs,
                    R.drawable.ic_nav_call_logs_off
                )
            else
                setRightDrawable(
                    this.labelCallLogs,
                    R.drawable.ic_nav_call_logs_off
                )
            // Profile, logout and notifications need an account, so they are removed. About is
            // offered only while signed out.
            this.labelMyProfile.visibility = View.GONE
            this.labelLogout.visibility = View.GONE
            this.labelNotifications.visibility = View.GONE
            this.labelAbout.visibility = View.VISIBLE
        } else {
            // Signed-in state, the mirror of the branch above: avatar and name replace the logo
            // and the sign-in prompt.
            this.dpIv.visibility = View.VISIBLE
            this.labelWelcomeUser.visibility = View.VISIBLE
            this.userNameTv.visibility = View.VISIBLE
            this.logoIv.visibility = View.INVISIBLE
            this.labelWelcome.visibility = View.INVISIBLE
            this.loginInRegisterTv.visibility = View.INVISIBLE

            // User Avatar
            Glide
                .with(activity)
                .load(user.avatar)
                .into(this.dpIv)

            // Username
            this.userNameTv.text = user.name
            // Restores the normal text colour and the "on" icons. Here these entries also get
            // click listeners.
            this.labelSaved.setTextColor(ContextCompat.getColor(activity, R.color.colorText))
            if (isEnglish)
                setLeftDrawable(
                    this.labelSaved,
                    R.drawable.ic_nav_saved_on
                )
            else
                setRightDrawable(
                    this.labelSaved,
                    R.drawable.ic_nav_saved_on
                )
            this.labelCallLogs.setTextColor(ContextCompat.getColor(activity, R.color.colorText))
            if (isEnglish)
                setLeftDrawable(
                    this.labelCallLogs,
                    R.drawable.ic_nav_call_logs_on
                )
            else
                setRightDrawable(
                    this.labelCallLogs,
                    R.drawable.ic_nav_call_logs_on
                )
            // About is hidden for signed-in users, so its listener is never attached in this
            // branch.
            this.labelMyProfile.visibility = View.VISIBLE
            this.labelLogout.visibility = View.VISIBLE
            this.labelNotifications.visibility = View.VISIBLE
            this.labelAbout.visibility = View.GONE
        }

        // Setting Listeners
        setListeners()
    }

    /**
     * The listeners attached in each branch match the views made visible in init. The
     * Notifications listener is attached in both states, but its view is GONE when nobody is
     * logged in.
     */
    private fun setListeners() {
        if (user == null) {
            this.labelAbout.setOnClickListener {
                // The About page URL is itself a translation entry, so each language can point to
                // its own page.
                moveTo(
                    activity,
                    WebViewActivity.newInstance(
                        activity,
                        "about",
                        helper.getTranslation("about_url")
                    )
                )
            }

            loginInRegisterTv.setOnClickListener {
                moveTo(activity, AuthActivity.newInstance(activity, true))
            }
        } else {
            // Listeners that need login data
            this.labelSaved.setOnClickListener {
                activity.closeDrawer()
                // Starts the favourites screen with the activity's own request code, so the
                // activity can recognise its result when the screen returns.
                moveToForResult(activity, FavsActivity::class.java, activity.favScreenRc)
            }
            this.labelCallLogs.setOnClickListener {
                activity.closeDrawer()
                moveTo(activity, CallLogsActivity::class.java)
            }
            this.labelMyProfile.setOnClickListener {
                activity.closeDrawer()
                // Uses the activity's profile request code for the same reason as the favourites
                // screen.
                moveToForResult(activity, UserProfileActivity::class.java, activity.profileRc)
            }
            this.labelLogout.setOnClickListener {
                // Logout does nothing until it is confirmed in the dialog.
                showLogoutDialog()
            }
        }

        // General Listeners
        this.labelHome.setOnClickListener {
            // Resets the home screen's filters before closing the drawer, so Home also acts as a
            // reset.
            activity.clearFilters()
            activity.closeDrawer()
        }
        this.labelNotifications.setOnClickListener {
            activity.closeDrawer()
            moveTo(
                activity,
                NotificationsActivity.newInstance(activity, "Customer")
            )
        }
        this.labelAllDealers.setOnClickListener {
            activity.closeDrawer()
            moveTo(activity, DealersListActivity::class.java)
        }
        this.labelSettings.setOnClickListener {
            activity.closeDrawer()
            moveTo(activity, SettingsActivity::class.java)
        }
        this.labelSupport.setOnClickListener {
            sendEmail()
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI targets only apps that handle email. When no such app is
     * installed, startActivity throws ActivityNotFoundException, and a toast is shown instead of a
     * crash.
     */
    private fun sendEmail() {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:support@mail.example")
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showToast(activity, activity.getString(R.string.no_mail_app))
        }
    }

    private fun showLogoutDialog() {

        // Title, message and button texts all come from the translation helper, like the drawer
        // labels.
        AlertDialog.Builder(activity)
            .setTitle(helper.getTranslation("lanlafen"))
            .setMessage(helper.getTranslation("logout_alert_warning"))
            .setPositiveButton(helper.getTranslation("yes")) { dialog, _ ->
                dialog.dismiss()
                // The positive button clears local state in this order: user record, favourites,
                // Facebook session, then the persisted home data. Only after that are the server
                // call and the restart made.
                activity.closeDrawer()

                // Logout the user
                LanlafenDb.getInstance(activity).userDao().logout()

                // Nuke off favs on logout
                LanlafenDb.getInstance(activity).favDao().nuke()

                // Logout Facebook account too
                LoginManager.getInstance().logOut()

                // Nuking off the persisted home data
                persist(activity, "userHomeDataPersistenceKey", null)

                // Execute Server Call
                AuthServices(0, object : Result {
                    // Both callbacks are empty, so the server's reply is ignored. The client is
                    // already logged out locally whatever the result.
                    override fun onSuccess(requestCode: Int, data: String) {

                    }

                    // A failed server logout is not reported and does not undo the local logout.
                    override fun onFailure(requestCode: Int, reason: String) {

                    }
                }).logout(this.user?.token)

                // Move
                moveToWithNoHistory(activity, UserHomeActivity::class.java)
            }
            .setNegativeButton(helper.getTranslation("no")) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Sets the text of every label, including the ones hidden in the current state. A later state
     * change therefore needs no further text update.
     */
    private fun setLabels() {
        this.labelWelcome.text = helper.getTranslation("welcome_to_lanlafen")
        this.labelWelcomeUser.text = helper.getTranslation("welcome")
        this.loginInRegisterTv.text = helper.getTranslation("sign_in_register")
        this.labelHome.text = helper.getTranslation("home")
        this.labelNotifications.text = helper.getTranslation("notifications")
        this.labelSaved.text = helper.getTranslation("saved")
        this.labelCallLogs.text = helper.getTranslation("call_logs")
        this.labelAllDealers.text = helper.getTranslation("all_dealers")
        this.labelSettings.text = helper.getTranslation("settings")
        this.labelAbout.text = helper.getTranslation("about")
        this.labelMyProfile.text = helper.getTranslation("profile")
        this.labelLogout.text = helper.getTranslation("logout")
        this.labelCopyRights.text = helper.getTranslation("copyright")
        // The support entry shows the text of its translation key, while sendEmail fixes the
        // mailto address on its own.
        this.labelSupport.text = helper.getTranslation("support_email")
    }
}

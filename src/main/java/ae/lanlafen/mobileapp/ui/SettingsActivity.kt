/*
 * Builds the settings screen: translated labels are filled in, then handlers are attached to the
 * language, notifications, share, rate, contact, privacy and about rows. `setLabels` must run
 * before `setListeners`, because it assigns `helper`, which the listeners and the current-language
 * check read. A language change goes out to `OptionsActivity` with request code 0.
 * `onActivityResult` then stores the chosen language and restarts the app from `SplashActivity`.
 * The notifications switch sends its new state through `AuthServices`; `onSuccess` saves that
 * state locally, and `onFailure` flips the switch back.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.Filters
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.auth.AuthServices

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager

class SettingsActivity : AppCompatActivity(), Result {

    /**
     * Assigned in `setLabels`; reading it earlier throws `UninitializedPropertyAccessException`.
     */
    private lateinit var helper: TranslationsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage()
        setContentView(R.layout.activity_settings)
        // Must precede `setListeners`, which reads `helper`.
        setLabels()
        setListeners()
    }

    /**
     * Sets the initial state of the switch and the language label from stored values, then wires
     * every clickable row; the rows' results come back through `onActivityResult` and the `Result`
     * callbacks.
     */
    private fun setListeners() {
        // setup notifications switch state
        findViewById<Switch>(R.id.notificationsSwitch).isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notificationSettingsKey", true)

        // setup options - language
        val selectedOptions = arrayListOf<Filters.IdValuePair>()

        // Any locale other than "ar" is shown as English. `selectedOptions` holds this single
        // entry and is passed as the preselection to the options screen.
        if (helper.getLocale() == "ar") {
            selectedOptions.add(Filters.IdValuePair("arb", "Arabic", Filters.ValueLang("Arabic", "Arabic")))
            findViewById<TextView>(R.id.languageTv).text = "عربى"
        } else {
            selectedOptions.add(Filters.IdValuePair("eng", "English", Filters.ValueLang("English", "English")))
            findViewById<TextView>(R.id.languageTv).text = "English"
        }

        findViewById<ConstraintLayout>(R.id.languageContainer).setOnClickListener {
            val list = arrayListOf<Filters.IdValuePair>()
            list.add(Filters.IdValuePair("arb", "Arabic", Filters.ValueLang("Arabic", "Arabic")))
            list.add(Filters.IdValuePair("eng", "English", Filters.ValueLang("English", "English")))

            // Request code 0 must match the check in `onActivityResult`.
            moveToForResult(this, OptionsActivity.newInstance(this, list, selectedOptions, true, "Language"), 0)
        }

        // The click listener runs after the switch has toggled, so `isChecked` is already the new
        // value being sent. If no user is logged in, the token passed is null.
        findViewById<Switch>(R.id.notificationsSwitch).setOnClickListener {
            val user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
            val authServices = AuthServices(-32, this)
            authServices.changeNotificationsSettings(user?.token, findViewById<Switch>(R.id.notificationsSwitch).isChecked)
        }

        findViewById<ConstraintLayout>(R.id.shareAppContainer).setOnClickListener {
            shareApp()
        }

        findViewById<ConstraintLayout>(R.id.rateAppContainer).setOnClickListener {
            rateApp()
        }

        findViewById<ConstraintLayout>(R.id.contactUsContainer).setOnClickListener {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:support@company.example")
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // With no email app, the address is shown instead.
                showToast(this, helper.getTranslation("support_email"))
            }
        }

        findViewById<ConstraintLayout>(R.id.privacyContainer).setOnClickListener {
            moveTo(this, WebViewActivity.newInstance(this, "privacy", "https://company.example/privacy-policy"))
        }

        findViewById<ConstraintLayout>(R.id.aboutContainer).setOnClickListener {
            moveTo(this, WebViewActivity.newInstance(this, "about", helper.getTranslation("about_url")))
        }

        // The done button is not used on this screen.
        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener { onBackPressed() }
    }

    private fun shareApp() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // The shared text is the translated prefix followed by the store link.
        intent.putExtra(Intent.EXTRA_TEXT, helper.getTranslation("download_app") + ": https://play.google.com/store/apps/details?id=ae.lanlafen.app")
        intent.type = "text/plain"
        startActivity(intent)
    }

    private fun rateApp() {
        val uri: Uri = Uri.parse("market://details?id=ae.lanlafen.app")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)

        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to set following flags to intent.
        goToMarket.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        // The market scheme needs a store app; without one, the web store page is opened in a
        // browser instead.
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=ae.lanlafen.app")))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick, or one without data, leaves the label and the language unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {

            // The `!!` throws if the result lacks the `dataPassKey` extra.
            val selected = data.getParcelableExtra<Filters.IdValuePair>("dataPassKey")!!
            findViewById<TextView>(R.id.languageTv).text = selected.value

            // The app restarts only on an actual change. For example, with the current language
            // "eng", picking "arb" stores "arb" and restarts the app, while picking "eng" again
            // only updates the label.
            if (selected.id != helper.getLanguage()) {
                TranslationsHelper.getInstance(this).setLanguage(selected.id!!)

                // After 400 ms, `SplashActivity` starts in a new task, this screen finishes, and
                // `Runtime.exit(0)` ends the process, so the app starts fresh with the new
                // language.
                Handler().postDelayed({
                    val i = Intent(this, SplashActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(i)
                    finish()
                    Runtime.getRuntime().exit(0)
                }, 400)
            }

        }
    }

    /**
     * Plays the exit animation after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("settings")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")

        findViewById<TextView>(R.id.labelLanguage).text = helper.getTranslation("language")
        findViewById<TextView>(R.id.labelNotifications).text = helper.getTranslation("notifications")
        findViewById<TextView>(R.id.labelShareApp).text = helper.getTranslation("share_app")
        findViewById<TextView>(R.id.labelRateApp).text = helper.getTranslation("rate_app")
        findViewById<TextView>(R.id.labelContactUs).text = helper.getTranslation("contact_us")
        findViewById<TextView>(R.id.labelPrivacy).text = helper.getTranslation("privacy")
        findViewById<TextView>(R.id.labelAbout).text = helper.getTranslation("about")
        findViewById<TextView>(R.id.labelCopyRights).text = helper.getTranslation("copyright")
    }

    /**
     * Saves the switch state under the same key, `notificationSettingsKey`, that `setListeners`
     * reads at startup (default true).
     */
    override fun onSuccess(requestCode: Int, data: String) {
        showToast(this, data)
        PreferenceManager
            .getDefaultSharedPreferences(this)
            .edit()
            .putBoolean("notificationSettingsKey", findViewById<Switch>(R.id.notificationsSwitch).isChecked)
            .apply()
    }

    override fun onFailure(requestCode: Int, reason: String) {
        // Inverts the switch to undo the toggle the user made, which relies on the switch still
        // showing the value that was sent.
        findViewById<Switch>(R.id.notificationsSwitch).isChecked = !findViewById<Switch>(R.id.notificationsSwitch).isChecked
        showToast(this, reason)
    }
}

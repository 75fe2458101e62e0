/*
 * Lets the user choose English or Arabic, stores the choice through TranslationsHelper, registers
 * the device with AuthServices, then opens UserHomeActivity and finishes this screen. The two
 * button handlers differ only in the language code they pass. The activity serves as its own
 * Result listener but ignores both outcomes, so a failed registration does not block navigation.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.moveToAndFinish
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.auth.AuthServices
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

class LanguageSelectionActivity : AppCompatActivity(), Result {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_selection)
        setListeners()
    }

    private fun setListeners() {
        findViewById<Button>(R.id.englishBtn).setOnClickListener {
            val helper = TranslationsHelper.getInstance(this)
            helper.setLanguage("eng")

            val authServices = AuthServices(0, this)
            // The FCM token comes from default shared preferences; if the key is absent, the empty
            // default is used.
            val fcmTokenPersistenceKey = PreferenceManager.getDefaultSharedPreferences(this).getString("fcmTokenPersistenceKey", "")
            authServices.addDevice(fcmTokenPersistenceKey!!)

            // Navigation happens right after addDevice is called, without waiting for either
            // callback.
            moveToAndFinish(this, UserHomeActivity::class.java)
        }

        findViewById<Button>(R.id.arabicBtn).setOnClickListener {
            val helper = TranslationsHelper.getInstance(this)
            helper.setLanguage("arb")

            val authServices = AuthServices(0, this)
            val fcmTokenPersistenceKey = PreferenceManager.getDefaultSharedPreferences(this).getString("fcmTokenPersistenceKey", "")
            authServices.addDevice(fcmTokenPersistenceKey!!)

            moveToAndFinish(this, UserHomeActivity::class.java)
        }
    }

    override fun onSuccess(requestCode: Int, data: String) {
        /**
         * no need for any action
         */
    }

    override fun onFailure(requestCode: Int, reason: String) {
        /**
         * no need for any action
         */
    }
}

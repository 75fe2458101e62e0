/*
 * Runs SplashActivity under Robolectric in each start-up case and checks which activity it opens.
 * The cases are each account role, a session the backend no longer knows, a deep link, a
 * notification extra, an immediate update and the first choice of language. splash() builds a
 * fresh activity with an optional intent, and started() reads the intent it launched. One test
 * swaps server.dispatcher for a wrapper that delays some answers. That test also reads the private
 * responseCount field by reflection to learn when every answer has arrived.
 */
package ae.lanlafen.mobileapp.jobs.account

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.ui.AdminHomeActivity
import ae.lanlafen.mobileapp.ui.DealerHomeActivity
import ae.lanlafen.mobileapp.ui.LanguageSelectionActivity
import ae.lanlafen.mobileapp.ui.ListingDetailsActivity
import ae.lanlafen.mobileapp.ui.OptionsActivity
import ae.lanlafen.mobileapp.ui.SettingsActivity
import ae.lanlafen.mobileapp.ui.SplashActivity
import ae.lanlafen.mobileapp.ui.UserHomeActivity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The start of the app (SplashActivity) and the language choice. */
class StartUpJobsTest : AccountTest() {
    /**
     * setup() takes the activity through create, start and resume. A null intent leaves
     * Robolectric to supply its default launch intent, and the running activity is returned so the
     * caller can read what it started.
     */
    private fun splash(intent: Intent? = null): SplashActivity =
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    @Test
    fun eachRoleStartsOnItsHome() {
        // The team account is expected on the dealer home, the same as the dealer account. Each of
        // the four pairs logs in again before starting a new splash.
        for ((account, home) in listOf("user1@example.com" to UserHomeActivity::class.java,
            "dealer1@example.com" to DealerHomeActivity::class.java, "team1@example.com" to DealerHomeActivity::class.java,
            "admin@example.com" to AdminHomeActivity::class.java)) {
            logIn(account)
            assertEquals(home.name, started(splash()).component!!.className)
        }
    }

    @Test
    fun sessionTheBackendForgotIsLoggedOutAndStartsAsGuest() {
        logIn("dealer1@example.com")
        // Clearing the backend's tokens leaves the stored login unknown to it. The splash must
        // then land on the user home, and the Room store must hold no logged-in user.
        state.tokens.clear()
        assertEquals(UserHomeActivity::class.java.name, started(splash()).component!!.className)
        assertNull(LanlafenDb.getInstance(app).userDao().getLoggedInUser())
    }

    @Test
    fun deepLinkOpensTheListingAndAFailedOneGoesHomeOnce() {
        chooseEnglish()
        // The last path segment, 7, is the listing id that the next assertion expects in the
        // "dataPassKey" extra.
        val details = started(splash(Intent(Intent.ACTION_VIEW, Uri.parse("https://dealers.example/car/7"))))
        assertEquals(ListingDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(7, details.getParcelableExtra<Listing>("dataPassKey")!!.id)

        // The device answer comes last, after the listing's failure.
        val backend = server.dispatcher
        // The wrapper passes every request to the previous dispatcher and only adds a one-second
        // header delay to answers whose path starts with /device.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = backend.dispatch(request).apply {
                if (request.path!!.startsWith("/device")) setHeadersDelay(1, TimeUnit.SECONDS)
            }
        }
        // Listing 999 is expected to fail, which the toast below confirms.
        val failed = splash(Intent(Intent.ACTION_VIEW, Uri.parse("https://dealers.example/car/999")))
        assertEquals(UserHomeActivity::class.java.name, started(failed).component!!.className)
        // responseCount is private, so isAccessible must be set before getInt can read it.
        val answers = SplashActivity::class.java.getDeclaredField("responseCount").apply { isAccessible = true }
        // Six is the five start-up answers plus the listing's. Waiting for all six makes the check
        // below cover the late device answer too.
        waitFor("the five start-up answers and the listing's") { answers.getInt(failed) == 6 }
        assertEquals("Listing not found", ShadowToast.getTextOfLatestToast())
        // A null here means no second activity was queued after the home launch already read
        // above.
        assertNull(shadowOf(failed).nextStartedActivity)
    }

    @Test
    fun notificationOpensTheListingForADealerTheRequestForAnAdminAndHomeForAUser() {
        logIn("dealer1@example.com")
        // For a dealer the "uuid" extra is treated as a listing id, so 1 opens listing 1.
        val listing = started(splash(Intent().putExtra("uuid", "1")))
        assertEquals(ListingDetailsActivity::class.java.name, listing.component!!.className)
        assertEquals(1, listing.getParcelableExtra<Listing>("dataPassKey")!!.id)

        logIn("admin@example.com")
        val request = started(splash(Intent().putExtra("uuid", "9")))
        // For an admin the extras carry a list and a position. The -1 default would make the index
        // lookup throw if the position were missing.
        val list = request.getParcelableArrayListExtra<Listing>("dataPassKey")!!
        assertEquals(9, list[request.getIntExtra("positionPassKey", -1)].id)

        logIn("user1@example.com")
        // A plain user gets the home even though the same "uuid" opens a listing for a dealer.
        assertEquals(UserHomeActivity::class.java.name, started(splash(Intent().putExtra("uuid", "1"))).component!!.className)
    }

    @Test
    fun anImmediateUpdateThatEndsWhileItCoversTheSplashStillStartsTheApp() {
        // The flag is global, so the finally block resets it and later tests see no offered
        // update.
        AppUpdateManagerFactory.updateOffered = true
        try {
            // The update's screen covers the splash, which stops before the install reports its end.
            val splash = Robolectric.buildActivity(SplashActivity::class.java).create().start().resume().pause().stop().get()
            // With no language stored yet, the first start after the update still reaches language
            // selection.
            assertEquals(LanguageSelectionActivity::class.java.name, started(splash).component!!.className)
        } finally {
            AppUpdateManagerFactory.updateOffered = false
        }
    }

    @Test
    fun languageChosenAtFirstStartSticksAndSettingsChangesIt() {
        // The first start, with no language stored, goes to language selection.
        val language = follow(splash(), LanguageSelectionActivity::class.java)
        language.findViewById<Button>(R.id.arabicBtn).performClick()
        follow(language, UserHomeActivity::class.java)
        // The next start goes straight home, in Arabic.
        val home = follow(splash(), UserHomeActivity::class.java)
        // The Arabic back label on the home shows that the stored choice was applied at this
        // start.
        assertEquals("رجوع", home.findViewById<TextView>(R.id.labelBack).text.toString())

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("الإعدادات", settings.findViewById<TextView>(R.id.titleTv).text.toString())
        settings.findViewById<android.view.View>(R.id.languageContainer).performClick()
        // Settings opens the options screen for a result, and reusing that intent gives
        // OptionsActivity the same extras.
        val request = shadowOf(settings).nextStartedActivityForResult
        val options = Robolectric.buildActivity(OptionsActivity::class.java, request.intent).setup().get()
        // Row 1 of the options list is the one the assertions below show to be English.
        options.findViewById<RecyclerView>(R.id.optionsRv).getChildAt(1).performClick()
        options.findViewById<TextView>(R.id.doneBtn).performClick()
        // The options result is handed back to settings by hand, because the two activities were
        // built separately.
        shadowOf(settings).receiveResult(request.intent, shadowOf(options).resultCode, shadowOf(options).resultIntent)
        // The app then restarts itself after 400 ms (process exit), which a test does not wait for.
        assertEquals("eng", TranslationsHelper.getInstance(app).language)
        assertEquals("English", settings.findViewById<TextView>(R.id.languageTv).text.toString())
    }
}

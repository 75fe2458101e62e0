package ae.lanlafen.mobileapp.jobs.account

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.fragments.OptionsFragment
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.ui.AdminHomeActivity
import ae.lanlafen.mobileapp.ui.AdminProfileActivity
import ae.lanlafen.mobileapp.ui.ChangePasswordActivity
import ae.lanlafen.mobileapp.ui.DealerHomeActivity
import ae.lanlafen.mobileapp.ui.DealerProfileActivity
import ae.lanlafen.mobileapp.ui.NotificationsActivity
import ae.lanlafen.mobileapp.ui.SettingsActivity
import ae.lanlafen.mobileapp.ui.UserHomeActivity
import ae.lanlafen.mobileapp.ui.UserProfileActivity
import ae.lanlafen.mobileapp.ui.WebViewActivity
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import droidninja.filepicker.FilePickerConst
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.Note
import java.io.File

/** The logged-in user's screens: profile, password, settings, notifications, and logging out. */
class AccountJobsTest : AccountTest() {
    /**
     * setup() creates, starts, resumes and shows the screen, optionally with the intent another
     * screen started.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(screen, intent).setup().get()

    /**
     * A getter, not a stored value: each read queries the database again, which the waits below
     * rely on.
     */
    private val storedUser get() = LanlafenDb.getInstance(app).userDao().getLoggedInUser()

    @Test
    fun profileEditsDetailsAndAddsAndDeletesTheAvatar() {
        // The token is kept so the test can check that saving the profile leaves the session's
        // token unchanged.
        val token = logIn("user1@example.com").token
        val profile = open(UserProfileActivity::class.java)
        profile.type(R.id.nameEt, "Lina F.")
        profile.type(R.id.mobileNoEt, "+971509998887")
        profile.type(R.id.emailEt, "lina@example.com")
        // The avatar is the backend's placeholder, so the picker opens straight away.
        profile.click(R.id.editImageBtn)
        // The picker was started for a result. Answering it with RESULT_OK and one path in
        // KEY_SELECTED_MEDIA stands for the file picker returning an image.
        val picker = shadowOf(profile).nextStartedActivityForResult
        // A test PNG is copied into the cache directory because the result carries a file path,
        // not bytes.
        val png = javaClass.getResourceAsStream("/backend/car1.png")!!.readBytes()
        val image = File(app.cacheDir, "me.png").apply { writeBytes(png) }
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(FilePickerConst.KEY_SELECTED_MEDIA, arrayListOf(image.path)))
        profile.click(R.id.doneBtn)
        // The wait ends once the stored user carries the new name, that is, after the save round
        // trip.
        waitFor("saved") { storedUser!!.name == "Lina F." }
        val account = state.byEmail("lina@example.com")!!
        assertEquals(listOf("Lina F.", "+971509998887"), listOf(account.name, account.phone))
        assertTrue(storedUser!!.avatar!!.endsWith(account.avatar))
        assertEquals(token, storedUser!!.token)

        // With an avatar now set, the same button opens the options fragment instead of the
        // picker; idling commits it.
        profile.click(R.id.editImageBtn)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val options = profile.supportFragmentManager.fragments.filterIsInstance<OptionsFragment>().single().requireView()
        // Row 1 is the delete choice, as OptionsFragmentTest shows for the avatar options.
        options.findViewById<RecyclerView>(R.id.optionsRv).getChildAt(1).performClick()
        options.findViewById<TextView>(R.id.doneBtn).performClick()
        waitFor("avatar deleted") { storedUser!!.avatar!!.contains("no_avatar") }
        assertEquals("", account.avatar)
    }

    @Test
    fun passwordIsChangedFromTheProfile() {
        logIn("user1@example.com")
        val profile = open(UserProfileActivity::class.java)
        profile.click(R.id.changePasswordContainer)
        // The intent the profile fired is used to build ChangePasswordActivity for real.
        val change = open(ChangePasswordActivity::class.java, started(profile))
        change.type(R.id.currentPasswordEt, "user1234")
        change.type(R.id.newPasswordEt, "lina-2030")
        change.type(R.id.confirmNewPasswordEt, "lina-2030")
        change.click(R.id.changePasswordBtn)
        // The screen finishing itself is the sign that the backend accepted the change.
        waitFor("password changed") { change.isFinishing }
        assertEquals("lina-2030", state.byEmail("user1@example.com")!!.password)
        // Changing the password leaves the user logged in with a token.
        assertNotNull(storedUser!!.token)
    }

    @Test
    fun settingsSavePushChoiceWithTheBackendAndOpenTheirPages() {
        logIn("user1@example.com")
        val settings = open(SettingsActivity::class.java)
        val push = settings.findViewById<Switch>(R.id.notificationsSwitch)
        // logIn turned notificationSettingsKey on, so the switch starts checked.
        assertTrue(push.isChecked)
        push.performClick()
        // The default is true, so the wait holds only once the app has written false.
        waitFor("push off") { !PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notificationSettingsKey", true) }
        assertFalse(state.byEmail("user1@example.com")!!.notifications)

        settings.click(R.id.privacyContainer)
        // The privacy row opens the in-app web view, whose loaded page is checked directly.
        val privacy = open(WebViewActivity::class.java, started(settings))
        val web = privacy.findViewById<WebView>(R.id.webView)
        assertEquals("https://company.example/privacy-policy", shadowOf(web).lastLoadedUrl)
        // A document link inside the page opens in a custom tab.
        val pdf = Uri.parse("https://company.example/terms.pdf")
        // Calling the web view's client directly: true means the web view will not load the PDF
        // itself, and the next started intent must carry the PDF Uri.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = pdf
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }))
        assertEquals(pdf, started(privacy).data)
        // Each remaining row fires an intent that is checked without being opened: about opens
        // another web view, contact a mail address, rate a store page, and share text ending in
        // the store details path.
        settings.click(R.id.aboutContainer)
        assertEquals(WebViewActivity::class.java.name, started(settings).component!!.className)
        settings.click(R.id.contactUsContainer)
        assertEquals("mailto:support@company.example", started(settings).dataString)
        settings.click(R.id.rateAppContainer)
        assertEquals("market://details?id=ae.lanlafen.app", started(settings).dataString)
        settings.click(R.id.shareAppContainer)
        assertTrue(started(settings).getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=ae.lanlafen.app"))
    }

    @Test
    fun inboxShowsTheAudiencesNotificationsPageByPage() {
        // No login: the screen is opened for the Customer audience directly, after choosing
        // English.
        chooseEnglish()
        val first = open(NotificationsActivity::class.java, NotificationsActivity.newInstance(app, "Customer"))
        waitFor("one notification") { first.findViewById<RecyclerView>(R.id.notificationsRv).adapter?.itemCount == 1 }
        // The next visit shows that one from the cache, then the refreshed pages.
        for (i in 1..35) state.notes += Note(100 + i, "customer", "Offer $i", "Offer $i", "Message $i", "Message $i", time = System.currentTimeMillis())
        // Adding 35 customer notes makes 36 visible in all. The first page stops at 30, so a
        // second page must bring the last 6.
        val inbox = open(NotificationsActivity::class.java, NotificationsActivity.newInstance(app, "Customer"))
        val list = inbox.findViewById<RecyclerView>(R.id.notificationsRv)
        waitFor("first page") { list.adapter?.itemCount == 30 }
        // Advancing the clock lets pending posts run before the scroll asks for the next page.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        // Scrolling far past the end reaches the last row, which triggers loading the second page.
        list.scrollBy(0, 100_000)
        // 35 for customers and 1 for everyone; the dealers' one is not among them.
        waitFor("second page") { list.adapter?.itemCount == 36 }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        // A second scroll after the second page arrives lays out row 35, the 36th and last, so it
        // has a view holder.
        list.scrollBy(0, 100_000)
        val last = list.findViewHolderForAdapterPosition(35)!!.itemView
        // The last row holds the notification for everyone.
        assertEquals("Welcome", last.findViewById<TextView>(R.id.titleTv).text.toString())
    }

    @Test
    fun supportInEachDrawerSaysSoWhenNoMailAppIsInstalled() {
        // Only the app's own screens can be started: nothing handles mail.
        shadowOf(app).checkActivities(true)
        // Each role logs in and opens its own home; logIn replaces the stored user each time.
        for ((screen, email) in listOf(UserHomeActivity::class.java to "user1@example.com",
            DealerHomeActivity::class.java to "dealer1@example.com", AdminHomeActivity::class.java to "admin@example.com")) {
            logIn(email)
            val support = open(screen).findViewById<TextView>(R.id.labelSupport)
            // The dealer's drawer is bound once the showroom's profile has come.
            waitFor("the drawer") { support.hasOnClickListeners() }
            support.performClick()
            // With checkActivities on, starting the unhandled mail intent would throw, so the
            // toast shows that the app turns that case into a message.
            assertEquals("No mail app is available", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun logOutFromEachDrawerAndProfileLeadsToTheGuestHome() {
        // Six screens, two per role: each home's drawer and each profile have their own logout
        // control.
        for ((screen, email, button) in listOf(Triple(UserHomeActivity::class.java, "user1@example.com", R.id.labelLogout),
            Triple(UserProfileActivity::class.java, "user1@example.com", R.id.logoutContainer),
            Triple(DealerHomeActivity::class.java, "dealer1@example.com", R.id.labelLogout),
            Triple(DealerProfileActivity::class.java, "dealer1@example.com", R.id.logoutContainer),
            Triple(AdminHomeActivity::class.java, "admin@example.com", R.id.labelLogout),
            Triple(AdminProfileActivity::class.java, "admin@example.com", R.id.logoutContainer))) {
            val token = logIn(email).token
            val activity = open(screen)
            // A lambda, so each call recounts the favourites table.
            val favourites = { LanlafenDb.getInstance(app).favDao().getAllFavs()!!.size }
            // The user's home fetches the favourites first; they are gone after the logout.
            if (screen == UserHomeActivity::class.java) waitFor("favourites") { favourites() == 1 }
            activity.click(button)
            // The logout asks for confirmation first.
            pressOk()
            assertEquals(UserHomeActivity::class.java.name, started(activity).component!!.className)
            // Clearing the local user and favourites is checked at once, while the backend
            // dropping the token is waited for.
            assertNull(storedUser)
            assertEquals(0, favourites())
            waitFor("backend logout") { token !in state.tokens }
        }
    }
}

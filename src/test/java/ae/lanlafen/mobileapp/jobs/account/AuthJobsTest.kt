package ae.lanlafen.mobileapp.jobs.account

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.ui.AdminHomeActivity
import ae.lanlafen.mobileapp.ui.AuthActivity
import ae.lanlafen.mobileapp.ui.DealerHomeActivity
import ae.lanlafen.mobileapp.ui.ForgotPasswordActivity
import ae.lanlafen.mobileapp.ui.OptionsActivity
import ae.lanlafen.mobileapp.ui.SplashActivity
import ae.lanlafen.mobileapp.ui.UserHomeActivity
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Locale

/** Logging in, signing up (individual and dealer) and the forgotten password, on AuthActivity. */
class AuthJobsTest : AccountTest() {
    private fun auth(): AuthActivity {
        // English is chosen first so the screen is created with translations already stored.
        chooseEnglish()
        return Robolectric.buildActivity(AuthActivity::class.java).setup().get()
    }

    private fun AuthActivity.logInAs(email: String, password: String) {
        type(R.id.userNameEt, email)
        type(R.id.passwordEt, password)
        click(R.id.loginBtn)
    }

    private fun <T : Activity> AuthActivity.goesTo(home: Class<T>) {
        assertEquals(home.name, started(this).component!!.className)
    }

    @Test
    fun eachRoleLogsInToItsHome() {
        // Team accounts land on the dealer home, as dealers do; the stored user's email confirms
        // which account is logged in.
        for ((email, password, home) in listOf(Triple("user1@example.com", "user1234", UserHomeActivity::class.java),
            Triple("dealer1@example.com", "dealer123", DealerHomeActivity::class.java),
            Triple("team1@example.com", "team1234", DealerHomeActivity::class.java),
            Triple("admin@example.com", "admin123", AdminHomeActivity::class.java))) {
            auth().apply { logInAs(email, password) }.goesTo(home)
            assertEquals(email, LanlafenDb.getInstance(app).userDao().getLoggedInUser()!!.email)
        }
    }

    @Test
    fun wrongPasswordShowsTheBackendsMessageAndSocialLoginsReportUnavailable() {
        val auth = auth()
        auth.logInAs("user1@example.com", "wrong-one")
        waitForMessage("These credentials do not match our records.")
        assertNull(LanlafenDb.getInstance(app).userDao().getLoggedInUser())

        // Facebook fails at once with a message. Google starts a sign-in activity for a result,
        // and cancelling it yields the error message below.
        auth.click(R.id.fbBtnContainer)
        waitForMessage("Facebook sign-in is not available on this device")
        auth.click(R.id.googleBtnContainer)
        val google = shadowOf(auth).nextStartedActivityForResult
        shadowOf(auth).receiveResult(google.intent, Activity.RESULT_CANCELED, null)
        waitForMessage("17: Google API not available")
    }

    @Test
    fun individualSignsUpResendsTheMailAndIsToldToVerifyAtLogin() {
        val auth = auth()
        auth.click(R.id.createAccountTv)
        // The create-account link switches the form; idling lets the switch settle before typing.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        auth.type(R.id.nameEt, "Noor Ali")
        auth.type(R.id.emailEt, "user2@example.com")
        auth.click(R.id.proceedBtn)
        waitFor("taken email") { auth.findViewById<TextView>(R.id.emailEt).error == "The email has already been taken." }
        auth.type(R.id.emailEt, "noor@example.com")
        auth.click(R.id.proceedBtn)
        // A fresh email moves on to the phone step.
        waitFor("phone step") { auth.findViewById<View>(R.id.step2Form).visibility == View.VISIBLE }
        auth.type(R.id.phoneNumberEt, "501234567")
        auth.click(R.id.proceedBtn)
        auth.type(R.id.passwordEt, "noorpass1")
        auth.type(R.id.confirmPasswordEt, "noorpass1")
        auth.click(R.id.proceedBtn)
        waitFor("account made") { auth.findViewById<View>(R.id.successMessageContainer).visibility == View.VISIBLE }
        val account = state.byEmail("noor@example.com")!!
        assertEquals(listOf("User"), account.roles)
        assertEquals("Noor Ali", account.name)
        // The stored phone is the shown area code followed by the typed number.
        assertEquals(auth.findViewById<TextView>(R.id.areaCodeTv).text.toString() + "501234567", account.phone)
        // The header reads as its raw translation key.
        assertEquals("sign_up_customer_header", auth.findViewById<TextView>(R.id.labelSuccessMessage).text.toString())
        auth.click(R.id.proceedBtn)
        waitForMessage("A verification email was sent to noor@example.com.")

        pressOk()
        auth.click(R.id.signInTabContainer)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Logging in before verifying shows the verify_email translation and stores no user.
        auth.logInAs("noor@example.com", "noorpass1")
        waitForMessage(TranslationsHelper.getInstance(app).getTranslation("verify_email"))
        assertNull(LanlafenDb.getInstance(app).userDao().getLoggedInUser())
    }

    @Test
    fun dealerSignsUpAndTheAccountWaitsForTheAdmin() {
        // The device's language writes its own digits; the expiry date still reaches the backend in Latin ones.
        Locale.setDefault(Locale("ar"))
        // The app's start caches the car settings, whose locations the sign-up offers.
        chooseEnglish()
        // Waiting for the splash to start its next screen lets the start-up caching finish before
        // sign-up needs the locations.
        started(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        val auth = auth()
        auth.click(R.id.createAccountTv)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A second click on the same link, after the first has settled, reaches the dealer sign-up
        // form.
        auth.click(R.id.createAccountTv)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        auth.type(R.id.showroomNumberEt, "PC-404")
        auth.type(R.id.showroomNameEnglishEt, "Palm Cars")
        auth.click(R.id.proceedBtn)
        auth.type(R.id.ownerNameEt, "Rami Aziz")
        auth.type(R.id.emailEt, "palm@example.com")
        auth.type(R.id.phoneNumberEt, "507654321")
        auth.click(R.id.proceedBtn)

        // Location opens OptionsActivity for a result. The test builds it from that intent, taps
        // row 1 and hands its result back.
        auth.click(R.id.locationTv)
        val pick = shadowOf(auth).nextStartedActivityForResult
        val options = Robolectric.buildActivity(OptionsActivity::class.java, pick.intent).setup().get()
        options.findViewById<RecyclerView>(R.id.optionsRv).getChildAt(1).performClick()
        options.click(R.id.doneBtn)
        shadowOf(auth).receiveResult(pick.intent, shadowOf(options).resultCode, shadowOf(options).resultIntent)
        val location = auth.findViewById<TextView>(R.id.locationTv).text.toString()
        auth.click(R.id.proceedBtn)

        // The contract comes from the system's document picker.
        auth.click(R.id.uploadBtn)
        val picker = shadowOf(auth).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // A small file with a PDF header is enough; its bytes are compared after upload.
        val contract = File(app.filesDir, "contract.pdf").apply { writeText("%PDF-1.4 contract") }
        shadowOf(auth).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(contract)))
        auth.click(R.id.expiryDateContainer)
        (dialog as DatePickerDialog).apply { updateDate(2030, 0, 31) }.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        // updateDate takes a zero-based month, so 0 becomes the 01 the backend string shows below.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        auth.click(R.id.proceedBtn)
        auth.type(R.id.passwordEt, "palmpass1")
        auth.type(R.id.confirmPasswordEt, "palmpass1")
        auth.click(R.id.proceedBtn)
        waitFor("account made") { auth.findViewById<View>(R.id.successMessageContainer).visibility == View.VISIBLE }

        val account = state.byEmail("palm@example.com")!!
        val showroom = state.showroom(account.showroom)!!
        assertEquals(listOf("Dealer"), account.roles)
        // The showroom starts as requested, and the expiry reaches the backend in Latin digits
        // despite the ar default locale.
        assertEquals(listOf("Palm Cars", "PC-404", location, "2030-01-31", "requested"),
            listOf(showroom.nameEng, showroom.number, showroom.location, showroom.expiry, showroom.status))
        // The showroom's contract id leads to the uploaded bytes, which must match the file's
        // text.
        assertEquals("%PDF-1.4 contract", String(state.uploads[showroom.contract]!!.bytes))

        account.verifiedAt = "2030-01-01 10:00:00"
        auth.click(R.id.signInTabContainer)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        auth.logInAs("palm@example.com", "palmpass1")
        waitForMessage("Your account is waiting for approval.")
    }

    @Test
    fun forgottenPasswordSendsTheLinkAndLeadsBackToLogin() {
        val auth = auth()
        auth.click(R.id.forgotPasswordTv)
        // The forgot link starts ForgotPasswordActivity, which is built here from that intent.
        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java, started(auth)).setup().get()
        forgot.type(R.id.emailEt, "user1@example.com")
        forgot.click(R.id.sendLinkBtn)
        waitForMessage("We sent a password reset link to user1@example.com.")
        pressOk()
        // Confirming the dialog leads back to AuthActivity through a new start.
        assertEquals(AuthActivity::class.java.name, started(forgot).component!!.className)
    }
}

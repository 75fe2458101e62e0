package ae.lanlafen.mobileapp.jobs.account

import ae.lanlafen.mobileapp.AppTest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend

/** What the account job tests share: the stand-in's state, started screens, typing and dialogs. */
abstract class AccountTest : AppTest() {
    val state get() = (server.dispatcher as Backend).state

    /** Logs in one of the seeded accounts. */
    fun logIn(email: String) = logIn(email, when (email.substringBefore('@')) {
        "user1" -> "user1234"; "team1" -> "team1234"; "admin" -> "admin123"; else -> "dealer123"
    })

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.click(id: Int) = findViewById<android.view.View>(id).performClick()

    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()

    /** The message of the dialog on top. */
    fun message() = dialog?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun waitForMessage(text: String) = waitFor("dialog \"$text\"") { message() == text }

    fun pressOk() = when (val d = dialog) {
        is androidx.appcompat.app.AlertDialog -> d.getButton(Dialog.BUTTON_POSITIVE)
        else -> (d as AlertDialog).getButton(Dialog.BUTTON_POSITIVE)
    }.performClick()
}

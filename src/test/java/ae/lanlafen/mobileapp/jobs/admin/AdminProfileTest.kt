/*
 * Drives the admin's screens against the mock server's Backend dispatcher and checks both the
 * app's Room copy and the server's account state. The first test edits the admin's name and
 * avatar, deletes the avatar, and logs out. The second test removes a dealer's logo from that
 * dealer's showroom page. Both tests start from openAdminHome. Saves and deletions travel over the
 * network asynchronously, so each effect is polled with waitFor rather than asserted straight
 * after the tap.
 */
package ae.lanlafen.mobileapp.jobs.admin

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.ui.AdminProfileActivity
import ae.lanlafen.mobileapp.ui.DealersListActivity
import ae.lanlafen.mobileapp.ui.ShowroomDetailsActivity
import ae.lanlafen.mobileapp.ui.UserHomeActivity
import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import droidninja.filepicker.FilePickerConst
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.backend.State
import java.io.File

/** The admin's own profile, and a dealer's logo removed from the showroom's page. */
class AdminProfileTest : AdminTest() {
    /**
     * A getter, so every read queries the database afresh: each check sees the latest logged-in
     * row, and null once logout has cleared it.
     */
    private val stored get() = LanlafenDb.getInstance(app).userDao().getLoggedInUser()

    @Test
    fun theAdminEditsTheProfileAndAvatarThenLogsOut() {
        val home = openAdminHome()
        home.findViewById<View>(R.id.accountsRequestsTab).performClick()
        home.findViewById<View>(R.id.userDpIv).performClick()
        forResult(home, AdminProfileActivity::class.java) { profile ->
            profile.findViewById<EditText>(R.id.ownerNameEt).setText("Chief Admin")
            profile.findViewById<View>(R.id.doneBtn).performClick()
            waitFor("saved") { stored?.name == "Chief Admin" }
            // The server's account is checked as well, so a name saved only locally would fail
            // here.
            assertEquals("Chief Admin", backend.state.account("usr-1")!!.name)

            // Granted before the tap, because the next activity started for a result is then read
            // as the file picker.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            profile.findViewById<View>(R.id.editImageBtn).performClick()
            val picker = shadowOf(profile).nextStartedActivityForResult
            // The picked file is named me.png so the saved avatar path can later be matched by its
            // ending.
            val photo = File(app.cacheDir, "me.png").apply { writeBytes(State::class.java.getResourceAsStream("/backend/logo2.png")!!.readBytes()) }
            // Answers the picker the way the droidninja picker returns a choice: RESULT_OK with
            // the chosen paths in KEY_SELECTED_MEDIA.
            shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra(FilePickerConst.KEY_SELECTED_MEDIA, arrayListOf(photo.path)))
            profile.findViewById<View>(R.id.doneBtn).performClick()
            waitFor("avatar added") { stored?.avatar?.endsWith("me.png") == true }

            profile.findViewById<View>(R.id.editImageBtn).performClick()
            // Option 1 of the sheet deletes the avatar; afterwards the local avatar names a
            // no_avatar image while the server's is the empty string.
            chooseOption(profile, 1)
            waitFor("avatar deleted") { stored?.avatar?.contains("no_avatar") == true }
            assertEquals("", backend.state.account("usr-1")!!.avatar)
            profile.findViewById<View>(R.id.backContainer).performClick()
        }
        // The home shows its first page again, and highlights its tab.
        assertEquals(ContextCompat.getColor(home, R.color.colorIconsBlue), home.findViewById<TextView>(R.id.allDealsTv).currentTextColor)
        assertEquals(ContextCompat.getColor(home, R.color.colorText), home.findViewById<TextView>(R.id.accountsRequestsTv).currentTextColor)

        home.findViewById<View>(R.id.labelMyProfile).performClick()
        val profile = follow(home, AdminProfileActivity::class.java)
        // Read before logging out, since stored is null afterwards and the token is needed to
        // check the server.
        val token = stored!!.token
        profile.findViewById<View>(R.id.logoutContainer).performClick()
        // Logging out waits on a confirmation dialog; nothing happens until its positive button is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        follow(profile, UserHomeActivity::class.java)
        assertNull(stored)
        waitFor("logged out on the server") { !backend.state.tokens.containsKey(token) }
    }

    @Test
    fun theAdminRemovesADealersLogoFromTheShowroomsPage() {
        // Seeding a logo on usr-2 is what makes the delete-logo button visible; the test relies on
        // dealer row 1 opening usr-2's showroom.
        backend.state.account("usr-2")!!.avatar = "logo1.png"
        val home = openAdminHome()
        home.findViewById<View>(R.id.labelAllDealers).performClick()
        val dealers = follow(home, DealersListActivity::class.java)
        val list = dealers.findViewById<RecyclerView>(R.id.dealersRv)
        waitFor("dealers") { list.adapter?.itemCount == 3 }
        list.row(1).performClick()
        val showroom = follow(dealers, ShowroomDetailsActivity::class.java)
        val page = showroom.findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("the showroom's page") { page.adapter != null }
        val delete = page.row(0).findViewById<TextView>(R.id.deleteLogoBtn)
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        waitFor("logo removed") { backend.state.account("usr-2")!!.avatar.isEmpty() }
    }
}

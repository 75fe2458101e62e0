/*
 * Works through the dealer's account screens against the in-test backend: team members, the
 * activity log, the showroom profile and the dealer's own profile, plus a user without a showroom
 * id and a showroom that never loaded. Most tests reach their screen from the dealer home through
 * profile() and team(), then act on it with the short text, type and click helpers. They check
 * both what the screen shows and what state holds. Screens that return a result are driven inside
 * forResult blocks, and waits poll until a change has reached the list or the backend.
 */
package ae.lanlafen.mobileapp.jobs.dealer

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.ui.AddSubDealerActivity
import ae.lanlafen.mobileapp.ui.DealerProfileActivity
import ae.lanlafen.mobileapp.ui.ManageSubDealersActivity
import ae.lanlafen.mobileapp.ui.MemberActivityLogActivity
import ae.lanlafen.mobileapp.ui.OptionsActivity
import ae.lanlafen.mobileapp.ui.ShowroomProfileActivity
import ae.lanlafen.mobileapp.ui.SubDealerProfileActivity
import ae.lanlafen.mobileapp.ui.UserHomeActivity
import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.backend.LogEntry
import java.io.File

/** Jobs 5 to 8 of the dealer: the team, its activity log, the showroom profile and the dealer profile. */
class DealerAccountTest : DealerTest() {
    /**
     * Reads a view's text as a String, so it compares equal to plain string literals.
     */
    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()
    private fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)
    private fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    /** The dealer's profile, opened from the avatar on the dealer home. */
    private fun profile(): DealerProfileActivity {
        // Signs in as the dealer, then taps the avatar on the dealer home.
        val home = home("dealer1@example.com", "dealer123")
        click(home, R.id.userDpIv)
        return follow(home, DealerProfileActivity::class.java)
    }

    /**
     * Opens the team list from the manage admins row of the dealer profile.
     */
    private fun team(): ManageSubDealersActivity = profile().let { click(it, R.id.manageAdminsContainer); follow(it, ManageSubDealersActivity::class.java) }

    /**
     * The team's names in list order, read from each row's nameTv.
     */
    private fun names(team: Activity) = rows(team.findViewById(R.id.subDealersRv)) { it.findViewById<TextView>(R.id.nameTv).text.toString() }

    /**
     * Each activity entry in the form what / by whom, the form the assertions compare.
     */
    private fun log(screen: Activity) = rows(screen.findViewById(R.id.activityRv)) {
        it.findViewById<TextView>(R.id.activityTv).text.toString() + " / " + it.findViewById<TextView>(R.id.byTv).text
    }

    private fun member(team: Activity, name: String) =
        row(team.findViewById<RecyclerView>(R.id.subDealersRv), R.id.nameTv, name).performClick()

    @Test
    fun theTeamIsListedAddedEditedAndDeleted() {
        val team = team()
        // The seeded team is Sara Nasser alone.
        waitFor("team") { names(team) == listOf("Sara Nasser") }
        click(team, R.id.addNewAdminBtn)
        forResult(team, AddSubDealerActivity::class.java) {
            type(it, R.id.nameEt, "Ali Omar")
            type(it, R.id.emailEt, "ali@example.com")
            type(it, R.id.mobileNoEt, "+971501234567")
            click(it, R.id.addBtn)
        }
        waitFor("member added") { names(team) == listOf("Sara Nasser", "Ali Omar") }
        // The new member's password is none that the app's code holds, and an edit keeps it.
        val password = state.byEmail("ali@example.com")!!.password
        assertNotEquals("12345678", password)
        member(team, "Ali Omar")
        forResult(team, SubDealerProfileActivity::class.java) {
            assertEquals("ali@example.com", text(it, R.id.emailEt))
            type(it, R.id.nameEt, "Ali O. Omar")
            click(it, R.id.saveBtn)
        }
        waitFor("member edited") { names(team) == listOf("Sara Nasser", "Ali O. Omar") }
        // The password read before the edit is still the member's password after it.
        assertEquals(password, state.byEmail("ali@example.com")!!.password)
        member(team, "Ali O. Omar")
        forResult(team, SubDealerProfileActivity::class.java) { click(it, R.id.deleteBtn) }
        waitFor("member deleted") { names(team) == listOf("Sara Nasser") }
        // The deleted member's account is gone from the backend.
        assertNull(state.byEmail("ali@example.com"))
    }

    @Test
    fun theActivityLogShowsAllMembersAndOne() {
        // Adds an Updated entry for listing 1 by usr-2, shown with the owner's name Omar Haddad
        // next to the seeded Created entry by Sara Nasser.
        state.log += LogEntry("sr-1", "usr-2", 1, "Updated", time = System.currentTimeMillis())
        val team = team()
        click(team, R.id.activityLogContainer)
        val all = follow(team, MemberActivityLogActivity::class.java)
        waitFor("all members") { log(all) == listOf("Updated listing (ID:1) / Omar Haddad", "Created listing (ID:5) / Sara Nasser") }
        // The team list behind the log must have loaded before a member can be tapped.
        waitFor("team") { names(team).isNotEmpty() }
        member(team, "Sara Nasser")
        val member = follow(team, SubDealerProfileActivity::class.java)
        click(member, R.id.activityLogContainer)
        val one = follow(member, MemberActivityLogActivity::class.java)
        // The member's own log holds only her entry.
        waitFor("one member") { log(one) == listOf("Created listing (ID:5) / Sara Nasser") }
    }

    @Test
    fun theShowroomProfileLoadsAndSaves() {
        val profile = profile()
        click(profile, R.id.showroomContainer)
        val showroom = follow(profile, ShowroomProfileActivity::class.java)
        // The fields fill once the showroom loads; the wait is on the name.
        waitFor("showroom") { text(showroom, R.id.nameEt) == "Desert Motors" }
        assertEquals(listOf("DM-101", "09:00 - 21:00", "Dubai"), listOf(text(showroom, R.id.showroomNumberEt), text(showroom, R.id.timingEt), text(showroom, R.id.locationTv)))
        type(showroom, R.id.nameEt, "Desert Motors Group")
        type(showroom, R.id.timingEt, "08:00 - 22:00")
        click(showroom, R.id.locationContainer)
        // The location comes from an options screen that returns its choice.
        forResult(showroom, OptionsActivity::class.java) {
            row(it.findViewById(R.id.optionsRv), R.id.nameTv, "Abu Dhabi").performClick()
            click(it, R.id.doneBtn)
        }
        click(showroom, R.id.doneBtn)
        // Done closes the screen once the save succeeds, so the wait is on isFinishing.
        waitFor("saved") { showroom.isFinishing }
        val saved = state.showroom("sr-1")!!
        // The number was not edited and stays DM-101.
        assertEquals(listOf("Desert Motors Group", "08:00 - 22:00", "Abu Dhabi", "DM-101"), listOf(saved.nameEng, saved.hours, saved.location, saved.number))
    }

    @Test
    fun theDealerProfileSavesDetailsContractAndAvatarAndLogsOut() {
        // An empty contract means the showroom has none yet.
        state.showroom("sr-1")!!.contract = ""
        val profile = profile()
        val owner = state.account("usr-2")!!
        val stored = { LanlafenDb.getInstance(app).userDao().getLoggedInUser() }
        assertEquals("Omar Haddad", text(profile, R.id.ownerNameEt))
        // No contract yet: the container picks one.
        waitFor("showroom") { profile.findViewById<View>(R.id.contractContainer).hasOnClickListeners() }
        click(profile, R.id.contractContainer)
        // A small file with a PDF header is written to the cache and handed back as the picked
        // document.
        pick(profile, arrayListOf(File(app.cacheDir, "deal.pdf").apply { writeText("%PDF-1.4") }.path), docs = true)
        assertEquals("deal.pdf", text(profile, R.id.contractTv))
        // No avatar yet: the picker opens at once.
        click(profile, R.id.editImageBtn)
        pick(profile, pictures(1, "face"))
        type(profile, R.id.ownerNameEt, "Omar H. Haddad")
        click(profile, R.id.doneBtn)
        waitFor("saved") { stored()?.name == "Omar H. Haddad" }
        // The stored names carry a prefix up to the first dash, so substringAfter('-') leaves the
        // picked names face1.png and deal.pdf.
        assertEquals(listOf("face1.png", "deal.pdf"), listOf(owner.avatar, state.showroom("sr-1")!!.contract).map { it.substringAfter('-') })

        click(profile, R.id.editImageBtn)
        choose(profile, "Delete")
        // Deleting puts a no_avatar image in the stored user, and after Done the backend's avatar
        // is empty.
        waitFor("avatar deleted") { stored()?.avatar?.contains("no_avatar") == true }
        click(profile, R.id.doneBtn)
        waitFor("saved again") { profile.findViewById<View>(R.id.loadingView).visibility == View.GONE }
        assertEquals("", owner.avatar)

        click(profile, R.id.logoutContainer)
        // Logout asks for confirmation, which the positive button gives.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        follow(profile, UserHomeActivity::class.java)
        assertNull(stored())
        // The local user is gone and the backend holds no tokens.
        waitFor("session ended") { state.tokens.isEmpty() }
    }

    @Test
    fun aProfileWithoutAShowroomIdOpensNoShowroomAndAShowroomNotLoadedIsNotSaved() {
        val user = logIn("dealer1@example.com", "dealer123")
        val users = LanlafenDb.getInstance(app).userDao()
        users.logout()
        // The stored user is replaced by a copy with no showroom uuid.
        users.insert(user.apply { showroomUuid = null })
        val profile = Robolectric.buildActivity(DealerProfileActivity::class.java).setup().get()
        click(profile, R.id.showroomContainer)
        // Tapping the showroom row starts no activity.
        assertNull(shadowOf(profile).nextStartedActivity)

        // Saving a showroom whose profile did not load keeps what the backend holds.
        val showroom = Robolectric.buildActivity(ShowroomProfileActivity::class.java, ShowroomProfileActivity.newInstance(app, "sr-9")).setup().get()
        // The showroom screen is opened for sr-9 and allowed to settle before Done is pressed.
        settle()
        click(showroom, R.id.doneBtn)
        settle()
        // sr-1's email, phone and latitude keep the values the backend already held.
        assertEquals(listOf("sales@desertmotors.example", "+971501110001", "25.2048"), state.showroom("sr-1")!!.let { listOf(it.email, it.phone, it.latitude) })
    }
}

/*
 * Drives the admin home against the stub backend served by a MockWebServer. The tests cover the
 * tab badges and colours, searching, filtering, sorting and switching deals, and editing a deal
 * whose image step is held back. They also cover accepting and rejecting account and ad requests,
 * paging each list through a short search and a failed page, and dropping late answers. The last
 * tests check switch retries and where each list's loading row sits. Several tests replace
 * server.dispatcher with a wrapper around the stub that waits on a CountDownLatch or fails one
 * request, then passes the rest through. Saved changes are proved by reading backend.state
 * afterwards. Native graphics mode lets the screenshot call draw the real views.
 */
package ae.lanlafen.mobileapp.jobs.admin

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.AccountsRequestsRvAdapter
import ae.lanlafen.mobileapp.adapters.AdminListingsRvAdapter
import ae.lanlafen.mobileapp.fragments.AccountsRequestFragment
import ae.lanlafen.mobileapp.fragments.AdsRequestsFragment
import ae.lanlafen.mobileapp.fragments.AllDealsFragment
import ae.lanlafen.mobileapp.helpers.ImagesUpdatedEvent
import ae.lanlafen.mobileapp.helpers.NonSwipeableViewPager
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.auth.AuthServices
import ae.lanlafen.mobileapp.ui.AccountRequestDetailsActivity
import ae.lanlafen.mobileapp.ui.AdminHomeActivity
import ae.lanlafen.mobileapp.ui.EditInventoryActivity
import ae.lanlafen.mobileapp.ui.FiltersActivity
import ae.lanlafen.mobileapp.ui.ListingDetailsActivity
import ae.lanlafen.mobileapp.ui.SortingActivity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Account
import stubs.backend.Car
import stubs.backend.Image
import stubs.backend.Showroom
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The admin home: its three tabs with their counts, all deals, and the account and ad requests. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdminHomeTest : AdminTest() {
    /**
     * requireView throws if the AllDealsFragment page has no view yet.
     */
    private fun deals(home: ae.lanlafen.mobileapp.ui.AdminHomeActivity) =
        home.page<AllDealsFragment>().requireView().findViewById<RecyclerView>(R.id.listingsRv)

    @Test
    fun homeShowsThreeTabsWithTheRequestCounts() {
        val home = openAdminHome()
        val accounts = home.findViewById<TextView>(R.id.accountsRequestsCountTv)
        val ads = home.findViewById<TextView>(R.id.adsRequestsCountTv)
        // One account request and two ad requests come from the stub data.
        waitFor("counts") { accounts.text == "1" && ads.text == "2" }
        waitFor("deals") { deals(home).adapter?.itemCount == 6 }
        // The selected tab shows its label in the blue icon colour, and the check after the tap
        // confirms the colour moves with the selection.
        assertEquals(ContextCompat.getColor(home, R.color.colorIconsBlue), home.findViewById<TextView>(R.id.allDealsTv).currentTextColor)
        screenshot(home, "admin-home")
        home.findViewById<View>(R.id.accountsRequestsTab).performClick()
        // Tapping the accounts tab moves the pager to page index 1.
        assertEquals(1, home.findViewById<NonSwipeableViewPager>(R.id.fragmentContainer).currentItem)
        assertEquals(ContextCompat.getColor(home, R.color.colorIconsBlue), home.findViewById<TextView>(R.id.accountsRequestsTv).currentTextColor)
    }

    @Test
    fun allDealsAreSearchedFilteredSortedAndSwitched() {
        val home = openAdminHome()
        val page = home.page<AllDealsFragment>().requireView()
        val list = deals(home)
        waitFor("deals") { list.adapter?.itemCount == 6 }
        val search = page.findViewById<EditText>(R.id.searchEt)
        search.setText("Cavex")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // "Cavex" matches two of the six deals.
        waitFor("search") { list.adapter?.itemCount == 2 }
        page.findViewById<View>(R.id.clearSearchBtn).performClick()
        waitFor("all deals again") { list.adapter?.itemCount == 6 }

        page.findViewById<View>(R.id.filterBtn).performClick()
        forResult(home, FiltersActivity::class.java) {
            it.findViewById<View>(R.id.featuredNonFeaturedFeaturedTv).performClick()
            it.findViewById<View>(R.id.doneBtn).performClick()
        }
        // The featured filter leaves two deals.
        waitFor("featured deals") { list.adapter?.itemCount == 2 }
        page.findViewById<View>(R.id.sortBtn).performClick()
        forResult(home, SortingActivity::class.java) { it.findViewById<View>(R.id.priceHighestContainer).performClick() }
        // Sorting by highest price puts deal 7 ahead of deal 1.
        waitFor("dearest first") { list.texts(R.id.adIdTv) == listOf("ID: 7", "ID: 1") }

        // Deal 7 starts featured and active, so tapping both switches must leave it unfeatured
        // with display "inactive".
        list.row(0).findViewById<View>(R.id.featuredSwitch).performClick()
        list.row(0).findViewById<View>(R.id.activeSwitch).performClick()
        val car = backend.state.car("7")!!
        waitFor("switches saved") { !car.featured && car.display == "inactive" }
    }

    @Test
    fun anEditedDealIsSavedAndTheListReloads() {
        // The image upload that follows a save waits here until the test lets it go on.
        val imagesDone = CountDownLatch(1)
        // The wrapper below uses this local to reach the stub's state and to pass requests on to
        // it.
        val stand = backend
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // A request whose path contains maintainSequence blocks until the latch opens, or
                // for 15 seconds at most so the test cannot hang. It then sets the price to 79000,
                // so a reload after the images is distinguishable from the 80000 save.
                if (request.path!!.contains("maintainSequence")) {
                    imagesDone.await(15, TimeUnit.SECONDS)
                    stand.state.car("1")!!.price = "79000"
                }
                return stand.dispatch(request)
            }
        }
        // WorkManager as its test set-up makes it, with an in-memory store, working in the background.
        val config = Configuration.Builder().build()
        // setDelegate replaces the process-wide instance that WorkManager.getInstance returns.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        // A listing is saved with six pictures or more.
        repeat(4) { stand.state.car("1")!!.images += Image(stand.state.next(), "car2.png") }
        val home = openAdminHome()
        val list = deals(home)
        waitFor("deals") { list.adapter?.itemCount == 6 }
        list.row(0).findViewById<View>(R.id.moreTv).performClick()
        forResult(home, EditInventoryActivity::class.java) { edit ->
            val price = edit.findViewById<EditText>(R.id.priceEt)
            // The form is ready once it shows the deal's stored price of 85000.
            waitFor("the deal's form") { price.text.toString() == "85000" }
            price.setText("80000")
            edit.findViewById<View>(R.id.saveBtn).performClick()
        }
        val car = stand.state.car("1")!!
        // The save is already stored as price 80000 with status "approved" before the image step
        // is released.
        assertEquals("80000" to "approved", car.price to car.status)
        // The list shows the price with a thousands separator, so 80000 appears as "80,000".
        waitFor("the list reloaded") { list.texts(R.id.priceTv)[0].contains("80,000") }
        // Releasing the latch lets the image step finish, and its 79000 price proves the list
        // reloads a second time.
        imagesDone.countDown()
        waitFor("the list reloaded after the images") { list.texts(R.id.priceTv)[0].contains("79,000") }
    }

    @Test
    fun accountRequestsAreApprovedOrRejectedWithAReason() {
        // The new account with its "requested" showroom makes two account requests, alongside the
        // one in the stub data.
        backend.state.accounts += Account("usr-90", 90, "Rami Aziz", "dealer9@example.com", "+971509990001", "dealer999",
            mutableListOf("Dealer"), showroom = "sr-90")
        backend.state.showrooms += Showroom(90, "sr-90", "usr-90", "Palm Cars", "Palm Cars", "PC-909", "Dubai",
            contract = "contract.pdf", status = "requested")
        val home = openAdminHome()
        val badge = home.findViewById<TextView>(R.id.accountsRequestsCountTv)
        waitFor("two requests") { badge.text == "2" }
        home.findViewById<View>(R.id.accountsRequestsTab).performClick()
        home.page<AccountsRequestFragment>().requireView().findViewById<RecyclerView>(R.id.accountsRv).row(0).performClick()
        forResult(home, AccountRequestDetailsActivity::class.java) { details ->
            val name = details.findViewById<TextView>(R.id.englishNameTv)
            // The first request is the stub's Coastline Cars. Accepting it moves the details
            // screen on to Palm Cars.
            assertEquals("Coastline Cars", name.text)
            details.findViewById<View>(R.id.acceptBtn).performClick()
            waitFor("the next request") { name.text == "Palm Cars" }
            details.findViewById<View>(R.id.rejectBtn).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            val reason = dialog.findViewById<EditText>(R.id.reasonEt)
            dialog.findViewById<View>(R.id.sendBtn).performClick()
            // Sending an empty reason sets the required-field error and sends nothing.
            assertEquals("This field is required.", reason.error.toString())
            reason.setText("No trade licence")
            dialog.findViewById<View>(R.id.sendBtn).performClick()
        }
        // The badge hides once no requests are left.
        waitFor("no requests left") { badge.visibility == View.GONE }

        logIn("dealer3@example.com", "dealer123")
        var refusal: String? = null
        // The callback fails the test on success and keeps the refusal text on failure.
        AuthServices(0, object : Result {
            override fun onSuccess(requestCode: Int, data: String) = fail("a rejected dealer logged in")
            override fun onFailure(requestCode: Int, reason: String) { refusal = reason }
        }).login("dealer9@example.com", "dealer999", null)
        waitFor("refusal") { refusal != null }
        // The refusal text is the assertion message, so a failure shows what the backend said.
        assertTrue(refusal, refusal!!.contains("No trade licence"))
    }

    @Test
    fun adRequestsAreApprovedOrRejectedFromTheListingsDetails() {
        val home = openAdminHome()
        val badge = home.findViewById<TextView>(R.id.adsRequestsCountTv)
        waitFor("two ad requests") { badge.text == "2" }
        home.findViewById<View>(R.id.adsRequestsTab).performClick()
        home.page<AdsRequestsFragment>().requireView().findViewById<RecyclerView>(R.id.listingsRv).row(0)
            .findViewById<View>(R.id.moreTv).performClick()
        forResult(home, ListingDetailsActivity::class.java) { details ->
            val id = details.findViewById<TextView>(R.id.idTv)
            // The first ad request is listing 9. Accepting it shows listing 5, which is then
            // rejected with a reason.
            assertEquals("9", id.text)
            details.findViewById<View>(R.id.acceptBtn).performClick()
            waitFor("the next ad") { id.text == "5" }
            details.findViewById<View>(R.id.rejectBtn).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.reasonEt).setText("Photos missing")
            dialog.findViewById<View>(R.id.sendBtn).performClick()
        }
        waitFor("no ad requests left") { badge.visibility == View.GONE }
        assertEquals("approved", backend.state.car("9")!!.status)
        // A rejected ad is stored as "denied", with the dialog's text as its remarks.
        assertEquals("denied" to "Photos missing", backend.state.car("5")!!.let { it.status to it.remarks })
    }

    @Test
    fun eachListPagesOnAfterAShortSearchOrAFailedPageAndNewImagesReloadTheFirstDeals() {
        val stand = backend
        // 36 deals, 36 ad requests and 36 account requests: a full page and a short one each.
        (601..664).forEach { stand.state.cars += Car(id = it, showroom = "sr-1", make = "5", price = "$it",
            status = if (it > 630) "requested" else "approved") }
        (101..135).forEach { stand.state.showrooms += Showroom(it, "sr-x$it", "usr-2", "Zeta $it", status = "requested") }
        // While set, the next request for a second page fails.
        var failNext = false
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (failNext && request.requestUrl!!.queryParameter("page") == "2") MockResponse().setResponseCode(503)
                    .setBody("{\"success\":false,\"message\":\"offline\"}").also { failNext = false }
                else stand.dispatch(request)
        }
        val home = openAdminHome()
        for ((page, query) in listOf(home.page<AllDealsFragment>() to "Cavex",
            home.page<AccountsRequestFragment>() to "Coastline", home.page<AdsRequestsFragment>() to "Dunmore")) {
            val view = page.requireView()
            val list = view.findViewById<RecyclerView>(if (page is AccountsRequestFragment) R.id.accountsRv else R.id.listingsRv)
            // A list with no adapter yet counts as zero rows.
            fun rows() = list.adapter?.itemCount ?: 0
            // Scrolling up before scrolling down gives a fresh downward scroll even when the list
            // already sits at its end.
            fun scrollDown() = list.run { scrollBy(0, -1_000_000); scrollBy(0, 1_000_000) }
            waitFor("first page") { rows() == 30 }
            // A short search ends the paging only until it is cleared.
            view.findViewById<EditText>(R.id.searchEt).apply { setText(query) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            // Each query matches fewer than 30 rows.
            waitFor("search") { rows() < 30 }
            view.findViewById<View>(R.id.clearSearchBtn).performClick()
            waitFor("first page again") { rows() == 30 }
            // A next page that fails is asked for again on the next scroll.
            failNext = true
            scrollDown()
            // A cleared flag means the failing request was made, and 30 rows means the failed page
            // added nothing.
            waitFor("failed page") { !failNext && rows() == 30 }
            scrollDown()
            waitFor("second page") { rows() == 36 }
        }
        // New images make the all-deals list reload from its first page, so it drops from 36 rows
        // back to 30.
        EventBus.getDefault().post(ImagesUpdatedEvent())
        waitFor("first deals after new images") { deals(home).adapter?.itemCount == 30 }
    }

    @Test
    fun answersThatArriveAfterTheAdminLeftTheHomeAreDropped() {
        logIn("admin@example.com", "admin123")
        val answer = CountDownLatch(1)
        val stand = backend
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Every answer waits for the latch, so it can only arrive after the home below has
                // been destroyed.
                answer.await(15, TimeUnit.SECONDS)
                return stand.dispatch(request)
            }
        }
        Robolectric.buildActivity(AdminHomeActivity::class.java).setup().pause().stop().destroy()
        answer.countDown()
        // The test passes if the late answers, handled after destroy, throw nothing.
        settle()
    }

    @Test
    fun aSwitchTappedAgainAfterARefusalSendsItsChange() {
        val home = openAdminHome()
        val list = deals(home)
        waitFor("deals") { list.adapter?.itemCount == 6 }
        // The row's "ID: n" text gives the id used to find the car in the stub state.
        val car = backend.state.car(list.texts(R.id.adIdTv)[0].removePrefix("ID: "))!!
        val switches = listOf(R.id.activeSwitch, R.id.featuredSwitch).map { list.row(0).findViewById<CompoundButton>(it) }
        val shown = switches.map { it.isChecked }
        // With the car gone, the backend refuses both changes, and the switches must return to
        // their shown states.
        backend.state.cars.remove(car)
        switches.forEach { it.performClick() }
        settle()
        assertEquals(shown, switches.map { it.isChecked })
        backend.state.cars += car
        switches.forEach { it.performClick() }
        // After the car is back, a second tap must still send its change, so both values end
        // opposite to what was first shown.
        waitFor("both changes saved") { (car.display == "active") != shown[0] && car.featured != shown[1] }
    }

    @Test
    fun theLoadingRowOfEachListIsItsLastRow() {
        val home = openAdminHome()
        val page = home.page<AllDealsFragment>().requireView()
        val list = deals(home)
        waitFor("deals") { list.adapter?.itemCount == 6 }
        (list.adapter as AdminListingsRvAdapter).let { pageLoader(list, it::startLoading, it::stopLoading) }
        page.findViewById<EditText>(R.id.searchEt).apply { setText("No such car") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // No deal matches this search, and one item is what the list then holds.
        waitFor("no deals") { list.adapter?.itemCount == 1 }
        (list.adapter as AdminListingsRvAdapter).let { pageLoader(list, it::startLoading, it::stopLoading) }
        home.findViewById<View>(R.id.accountsRequestsTab).performClick()
        val accounts = home.page<AccountsRequestFragment>().requireView().findViewById<RecyclerView>(R.id.accountsRv)
        waitFor("the request") { accounts.adapter?.itemCount == 1 }
        (accounts.adapter as AccountsRequestsRvAdapter).let { pageLoader(accounts, it::startLoading, it::stopLoading) }
    }
}

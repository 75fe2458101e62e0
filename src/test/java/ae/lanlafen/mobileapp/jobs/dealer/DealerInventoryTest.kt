/*
 * Exercises the dealer home's inventory against the in-test backend. It covers the active,
 * inactive and rejected tabs, paging, search, sorting, My Deals, pull to refresh, and the switches
 * on each row that feature, sell or hide a listing. Tests sign in through home(), read the shown
 * listing ids with ids(), and change the backend through state or by replacing server.dispatcher
 * with one that answers 503. Several checks cover recovery: a failed next page or switch, a failed
 * search over a stored list, and a recycled row bound to another listing.
 */
package ae.lanlafen.mobileapp.jobs.dealer

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.DealerListingsRvAdapter
import ae.lanlafen.mobileapp.ui.DealerHomeActivity
import ae.lanlafen.mobileapp.ui.SortingActivity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Car
import java.util.concurrent.atomic.AtomicBoolean

/** Jobs 1 and 4 of the dealer: the inventory tabs and the listing switches. */
class DealerInventoryTest : DealerTest() {
    /**
     * Finds the row whose inventryID text reads ID: followed by the id, and returns the switch
     * with the given view id from it.
     */
    private fun switch(home: android.app.Activity, id: Int, switch: Int) =
        row(home.findViewById(R.id.listingsRv), R.id.inventryID, "ID: $id").findViewById<SwitchCompat>(switch)

    @Test
    fun tabsShowEachStatusAndTheRejectedCount() {
        val home = home("dealer1@example.com", "dealer123")
        // The active tab lists 5, 1, 2 and 4; one listing is rejected.
        waitFor("active tab") { ids(home) == listOf("5", "1", "2", "4") }
        waitFor("rejected count") { home.findViewById<TextView>(R.id.rejectedCountTv).text.toString() == "1" }
        home.findViewById<View>(R.id.inActiveTab).performClick()
        waitFor("inactive tab") { ids(home) == listOf("3") }
        // The inactive warning shows only on the inactive tab.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.inActiveWarningContainer).visibility)
        // A rejected listing lands in the rejected tab whichever tab was open before.
        home.findViewById<View>(R.id.rejectedTab).performClick()
        waitFor("rejected tab") { ids(home) == listOf("6") }
        assertEquals(View.GONE, home.findViewById<View>(R.id.inActiveWarningContainer).visibility)
    }

    @Test
    fun pagesSearchSortMyDealsAndRefreshStartFromTheFirstPage() {
        // Forty more cars for sr-1, priced 1000 to 1039 with created times 0 to 39, make the list
        // longer than one page.
        repeat(40) { state.cars += Car(id = 100 + it, showroom = "sr-1", make = "1", model = "101", price = "${1000 + it}", created = it.toLong()) }
        val home = home("dealer1@example.com", "dealer123")
        val rv = home.findViewById<RecyclerView>(R.id.listingsRv)
        // 30 ids on the first page; 44 after the second, which is the 4 seeded listings plus these
        // 40.
        waitFor("first page") { ids(home).size == 30 }
        rv.scrollToPosition(0)
        // Measuring and laying out the list at 1000 by 4000 gives it a size, so the large scrollBy
        // reaches its end.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        rv.scrollBy(0, 1_000_000)
        waitFor("second page") { ids(home).size == 44 }

        val search = home.findViewById<EditText>(R.id.searchEt)
        search.setText("One owner")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("search") { ids(home) == listOf("1") }
        home.findViewById<View>(R.id.clearSearchBtn).performClick()
        waitFor("search cleared") { ids(home).size == 30 }

        home.findViewById<View>(R.id.sortBtn).performClick()
        forResult(home, SortingActivity::class.java) { it.findViewById<View>(R.id.priceLowestContainer).performClick() }
        // Prices 1000 and 1001 belong to cars 100 and 101, the cheapest.
        waitFor("cheapest first") { ids(home).take(2) == listOf("100", "101") }

        home.findViewById<View>(R.id.labelMyDeals).performClick()
        waitFor("my deals") { ids(home).take(2) == listOf("5", "1") }
        // Listing 3, from the inactive tab, is not among My Deals.
        assertFalse("3" in ids(home))

        state.cars += Car(id = 200, showroom = "sr-1", make = "1", price = "1", created = System.currentTimeMillis())
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a swipe would call it.
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Car 200 has the latest creation time, so after the refresh it leads, ahead of 5.
        waitFor("refreshed") { ids(home).take(2) == listOf("200", "5") }
    }

    @Test
    fun aTabKeepsItsOwnListAndAFailedNextPageIsAskedForAgain() {
        repeat(40) { state.cars += Car(id = 100 + it, showroom = "sr-1", make = "1", model = "101", price = "${1000 + it}", created = it.toLong()) }
        val home = home("dealer1@example.com", "dealer123")
        val rv = home.findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("first page") { ids(home).size == 30 }
        // The inactive tab's answer comes once the dealer is back on the active tab, whose list is kept.
        home.findViewById<View>(R.id.inActiveTab).performClick()
        home.findViewById<View>(R.id.activeTab).performClick()
        // settle lets the late inactive-tab answer arrive; the active list must still show 30 ids.
        settle()
        assertEquals(30, ids(home).size)

        val failing = AtomicBoolean(true)
        // The current dispatcher is kept, so the wrapper can hand requests to it once failing is
        // cleared.
        val stand = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = if (!failing.get()) stand.dispatch(request)
                else MockResponse().setResponseCode(503).setBody("{\"success\":false,\"message\":\"offline\"}")
        }
        // Same scroll as above: lay out at 1000 by 4000, then scroll far past the end.
        fun scrollToEnd() { rv.scrollToPosition(0); rv.measure(0, 0); rv.layout(0, 0, 1000, 4000); rv.scrollBy(0, 1_000_000) }
        scrollToEnd()
        // The next page's loader row is in the list shown; that page fails and is asked for again.
        assertEquals(30 to 31, ids(home).size to rv.adapter!!.itemCount)
        // 30 ids but 31 items above: the extra item is the loader row, shown until the 503 brings
        // an error dialog.
        waitFor("failure") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // With normal answers back, scrolling again must ask for the page a second time and bring
        // 44 ids.
        failing.set(false)
        scrollToEnd()
        waitFor("second page") { ids(home).size == 44 }
    }

    @Test
    fun aSearchThatFailsAfterTheStoredListWasShownSaysSo() {
        val first = home("dealer1@example.com", "dealer123")
        // Four listings on the first start.
        waitFor("first page") { ids(first).size == 4 }
        // A second start shows the stored list and refreshes it in the background.
        val home = Robolectric.buildActivity(DealerHomeActivity::class.java).setup().get()
        settle()
        // From here every request fails with 503.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(503).setBody("{\"success\":false,\"message\":\"offline\"}")
        }
        val search = home.findViewById<EditText>(R.id.searchEt)
        search.setText("One owner")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the error") { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun switchesChangeTheListingAndTheTabsFollow() {
        val home = home("dealer1@example.com", "dealer123")
        waitFor("active tab") { ids(home) == listOf("5", "1", "2", "4") }
        // Listing 1 starts featured; the click turns featured off in the backend.
        switch(home, 1, R.id.featuredSwitch).performClick()
        waitFor("unfeatured") { !state.car("1")!!.featured }

        switch(home, 2, R.id.soldSwitch).performClick()
        // Marking 2 sold opens a dialog; its yes button records the sale as through the
        // marketplace and closes it.
        waitFor("sold") { state.car("2")!!.sold && ShadowDialog.getLatestDialog()?.isShowing == true }
        val soldBy = ShadowDialog.getLatestDialog()
        soldBy.findViewById<View>(R.id.yesBtn).performClick()
        waitFor("sold through the marketplace") { state.car("2")!!.soldThrough && !soldBy.isShowing }

        switch(home, 1, R.id.activeSwitch).performClick()
        // Hiding listing 1 moves it off the active tab onto the inactive one, next to 3.
        waitFor("hidden") { state.car("1")!!.display == "inactive" && ids(home) == listOf("5", "2", "4") }
        home.findViewById<View>(R.id.inActiveTab).performClick()
        waitFor("inactive tab") { ids(home) == listOf("1", "3") }
    }

    @Test
    fun aFailedSwitchRevertsWithTheServersMessage() {
        val home = home("dealer1@example.com", "dealer123")
        waitFor("active tab") { ids(home) == listOf("5", "1", "2", "4") }
        // With car 2 gone from the backend, the switch request fails with the message Not found.
        state.cars.remove(state.car("2"))
        val visible = switch(home, 2, R.id.activeSwitch)
        visible.performClick()
        waitFor("message") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Not found.", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // The switch stays checked as before the click, and the loading view is hidden again.
        assertTrue(visible.isChecked)
        assertEquals(View.GONE, home.findViewById<View>(R.id.loadingView).visibility)
    }

    @Test
    fun aTeamMemberWorksTheShowroomsInventory() {
        // team1 sees the same showroom's inventory as the dealer.
        val home = home("team1@example.com", "team1234")
        waitFor("active tab") { ids(home) == listOf("5", "1", "2", "4") }
        // A team member has no profile label, and the avatar opens nothing.
        assertEquals(View.GONE, home.findViewById<View>(R.id.labelMyProfile).visibility)
        home.findViewById<View>(R.id.userDpIv).performClick()
        assertNull(shadowOf(home).nextStartedActivity)
        switch(home, 1, R.id.featuredSwitch).performClick()
        waitFor("unfeatured") { !state.car("1")!!.featured }
        // The log entry for the change names usr-3.
        assertEquals("usr-3" to "Unfeatured", state.log.last().let { it.user to it.event })
    }

    @Test
    fun anEmptyTabsLoadingRowTakesThePlaceOfItsNoResultsRow() {
        val home = home("dealer1@example.com", "dealer123")
        waitFor("active tab") { ids(home) == listOf("5", "1", "2", "4") }
        // A search that matches nothing leaves no ids and one item, the no-results row; pageLoader
        // is then tried on that adapter.
        home.findViewById<EditText>(R.id.searchEt).apply { setText("No such car") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val rv = home.findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("no results") { ids(home).isEmpty() && rv.adapter?.itemCount == 1 }
        (rv.adapter as DealerListingsRvAdapter).let { pageLoader(rv, it::startLoading, it::stopLoading) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRecycledRowShowsTheCoverAndSwitchesOfItsOwnListing() {
        state.car("5")!!.display = "inactive" // hidden while it waits for approval
        // Car 2 has no images, so its row shows no progress bar.
        state.car("2")!!.images.clear()
        val home = home("dealer1@example.com", "dealer123")
        // Car 5 is inactive, so the active tab holds 1, 2 and 4.
        waitFor("active tab") { ids(home) == listOf("1", "2", "4") }
        val rv = home.findViewById<RecyclerView>(R.id.listingsRv)
        assertEquals(View.GONE, row(rv, R.id.inventryID, "ID: 2").findViewById<View>(R.id.progress_bar).visibility)
        // The row of listing 1 bound to listing 2, as scrolling does.
        val holder = rv.getChildViewHolder(row(rv, R.id.inventryID, "ID: 1"))
        val cover = holder.itemView.findViewById<ImageView>(R.id.coverImageIv)
        // Listing 1's cover must load first, so a null drawable after the rebind shows the rebind
        // cleared it.
        waitFor("the cover") { cover.drawable != null }
        // Position 1 is listing 2, which has no images.
        rv.adapter!!.bindViewHolder(holder, 1)
        assertNull(cover.drawable)

        home.findViewById<View>(R.id.inActiveTab).performClick()
        // Car 5 joins 3 on the inactive tab; the ids are sorted because their order is not what is
        // checked.
        waitFor("inactive tab") { ids(home).sorted() == listOf("3", "5") }
        val inactive = row(rv, R.id.inventryID, "ID: 3")
        // Listing 3's row hides soldTv; bound to listing 5, the same row shows the sold label and
        // switch.
        assertEquals(View.GONE, inactive.findViewById<View>(R.id.soldTv).visibility)
        rv.adapter!!.bindViewHolder(rv.getChildViewHolder(inactive), ids(home).indexOf("5"))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.labelSold, R.id.soldSwitch).map { inactive.findViewById<View>(it).visibility })
    }
}

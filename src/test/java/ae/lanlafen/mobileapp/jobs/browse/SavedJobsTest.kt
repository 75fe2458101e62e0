/*
 * Drives the signed-in user's browse screens through the app against the in-test backend. It
 * covers favourites toggled from home, details and the Saved list, with the local Room store
 * checked alongside backend.state. It also covers paging, search, filters and sorting on the Saved
 * list, call logs, dealers and a showroom's page, along with failed pages, failed searches and the
 * loading rows at the ends of lists. Each test seeds backend.state, starts from startApp or a
 * tapped label, then polls waitFor conditions on row counts, row text and recorded requests. The
 * private helpers open the filter and sort screens and return to the list, so their changes apply
 * before the next check.
 */
package ae.lanlafen.mobileapp.jobs.browse

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.CallLogsAdapter
import ae.lanlafen.mobileapp.adapters.DealersListRvAdapter
import ae.lanlafen.mobileapp.adapters.FavListingsRvAdapter
import ae.lanlafen.mobileapp.adapters.UserListingsRvAdapter
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.ui.CallLogsActivity
import ae.lanlafen.mobileapp.ui.DealerFiltersActivity
import ae.lanlafen.mobileapp.ui.DealerSortingActivity
import ae.lanlafen.mobileapp.ui.DealersListActivity
import ae.lanlafen.mobileapp.ui.FavsActivity
import ae.lanlafen.mobileapp.ui.FiltersActivity
import ae.lanlafen.mobileapp.ui.ListingDetailsActivity
import ae.lanlafen.mobileapp.ui.NotificationsActivity
import ae.lanlafen.mobileapp.ui.ShowroomDetailsActivity
import ae.lanlafen.mobileapp.ui.SortingActivity
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.CallLog
import stubs.backend.Fav
import stubs.backend.Note
import stubs.backend.Showroom

/** Favourites and the Saved list, call logs, and the dealers with a showroom's page, from the app's start. */
class SavedJobsTest : BrowseTest() {

    /**
     * usr-5's favourite car ids in the backend, sorted so a check such as listOf(1, 7) does not
     * depend on the order they were added in.
     */
    private fun saved() = backend.state.favourites.filter { it.user == "usr-5" }.map { it.car }.sorted()

    /**
     * Types the query and fires the keyboard's search action, as pressing search on the soft
     * keyboard would, so the screen runs its editor-action handling.
     */
    private fun search(searchEt: EditText, query: String) {
        searchEt.setText(query)
        searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** Limits [screen]'s list to prices up to [to] through the filter screen. */
    private fun priceUpTo(screen: Activity, to: String) {
        // Done is pressed on the filter screen before back returns to [screen], so the limit is
        // applied when the list is shown again.
        val filters = tap(screen, R.id.filterBtn, FiltersActivity::class.java)
        filters.findViewById<EditText>(R.id.toPriceEt).setText(to)
        filters.findViewById<View>(R.id.doneBtn).performClick()
        back(screen, filters)
    }

    /**
     * Clicks the chosen container, such as R.id.priceHighestContainer, and returns; unlike the
     * dealer sorting screen further down, no Done button is pressed here.
     */
    private fun sortBy(screen: Activity, choice: Int) {
        val sorting = tap(screen, R.id.sortBtn, SortingActivity::class.java)
        sorting.findViewById<View>(choice).performClick()
        back(screen, sorting)
    }

    @Test
    fun favouritesToggleFromHomeDetailsAndSavedWithTheLocalStoreFollowingTheBackend() {
        logIn("user1@example.com", "user1234")
        backend.state.favourites += Fav("usr-5", 2) // saved on another device
        val home = startApp()
        val list = home.findViewById<RecyclerView>(R.id.listingsRv)
        val favs = LanlafenDb.getInstance(app).favDao()
        // The wait needs favourite 7 and the backend-only favourite 2 in the local store, as well
        // as the five home rows, before any heart is tapped.
        waitFor("favourites mirrored") { favs.getFavById(7) != null && favs.getFavById(2) != null && rows(list) == 5 }
        // The row is found by title through pos, so the taps do not depend on the home list's
        // order.
        fun heart(title: String) = row(list, pos(list, title)).findViewById<View>(R.id.favIv).performClick()
        // Unsaving car 2 must leave the backend list as [7] and drop car 2 from the local store.
        heart("Borlan Falcon")
        waitFor("removed on both sides") { saved() == listOf(7) && favs.getFavById(2) == null }
        // Saving car 1 gives the sorted backend list [1, 7].
        heart("Aurex Stratos")
        waitFor("added on both sides") { saved() == listOf(1, 7) && favs.getFavById(1) != null }

        // moreTv opens this listing's details, whose heart must start on because car 1 was just
        // saved from home.
        row(list, pos(list, "Aurex Stratos")).findViewById<View>(R.id.moreTv).performClick()
        val details = open(home, ListingDetailsActivity::class.java)
        val detailsHeart = details.findViewById<ImageView>(R.id.favIv)
        // createdFromResId tells which drawable resource the heart currently shows.
        assertEquals(R.drawable.ic_fav_on, shadowOf(detailsHeart.drawable).createdFromResId)
        detailsHeart.performClick()
        waitFor("removed from details") { saved() == listOf(7) && favs.getFavById(1) == null }
        assertEquals(R.drawable.ic_fav_off, shadowOf(detailsHeart.drawable).createdFromResId)

        // Only car 7 is left, so the Saved list has a single row, whose title starts with Elvar.
        val savedScreen = tap(home, R.id.labelSaved, FavsActivity::class.java)
        val savedList = savedScreen.findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("saved list") { rows(savedList) == 1 && text(row(savedList, 0), R.id.titleTv).startsWith("Elvar") }
        row(savedList, 0).findViewById<View>(R.id.favIv).performClick()
        // Unsaving the last favourite empties both backend and local store, and row 0 then holds
        // the no-results view rather than a listing.
        waitFor("unsaved") { saved().isEmpty() && favs.getFavById(7) == null && row(savedList, 0).findViewById<View>(R.id.noResultsTv) != null }

        // Logging out in the local store and starting again gives a guest session, where a heart
        // tap shows a sign-in toast.
        LanlafenDb.getInstance(app).userDao().logout()
        val guestList = startApp().findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("listings") { rows(guestList) == 5 }
        row(guestList, 0).findViewById<View>(R.id.favIv).performClick()
        assertEquals("Please sign in first.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savedListPagesSearchesFiltersAndSortsAndHomeReloadsOnReturn() {
        logIn("user1@example.com", "user1234")
        // Forty more favourites for usr-5 make the Saved list longer than one page.
        stock(40).forEach { backend.state.favourites += Fav("usr-5", it.id) }
        val home = startApp()
        val homeList = home.findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("home's first page") { rows(homeList) == 30 }
        // Home is scrolled past its first page of 30 to 45 rows before Saved is opened, so the
        // reload on return can be seen.
        scrollDown(homeList)
        waitFor("home's second page") { rows(homeList) == 45 }
        val savedScreen = tap(home, R.id.labelSaved, FavsActivity::class.java)
        val list = savedScreen.findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("first page") { rows(list) == 30 }
        // A next page that fails leaves no loading row behind and is asked for again.
        offline = true
        scrollDown(list)
        // isLoading false with still 30 rows shows the failed request left neither the loading
        // flag set nor a loader row in the list.
        waitFor("failed page") { !savedScreen.isLoading && rows(list) == 30 }
        offline = false
        scrollDown(list)
        // 41 rows once the second page arrives, 11 past the first page of 30.
        waitFor("second page") { rows(list) == 41 }

        // A short page from a search does not stop paging once the search is cleared.
        search(savedScreen.findViewById(R.id.searchEt), "51")
        // 10 rows is shorter than the page size of 30 seen above.
        waitFor("search result") { rows(list) == 10 }
        savedScreen.findViewById<View>(R.id.clearSearchBtn).performClick()
        waitFor("first page again") { rows(list) == 30 }
        scrollDown(list)
        waitFor("second page again") { rows(list) == 41 }

        sortBy(savedScreen, R.id.priceHighestContainer)
        // Sorted by highest price, the list restarts at 30 rows and row 0 shows AED 99,000.
        waitFor("dearest first") { rows(list) == 30 && text(row(list, 0), R.id.priceTv) == "AED 99,000" }
        priceUpTo(savedScreen, "1005")
        // The highest-price sort stays in force, so with prices up to 1005 the five rows start
        // with the dearest of them, AED 1,005.
        waitFor("filtered") { rows(list) == 5 && text(row(list, 0), R.id.priceTv) == "AED 1,005" }

        // Back home, the list is reloaded from its first page.
        savedScreen.onBackPressed()
        back(home, savedScreen)
        // The latest home request's page parameter of 1 shows the list reloaded from its first
        // page, not the second page home had reached.
        waitFor("home's first page again") { requests("home").last().first.queryParameter("page") == "1" && rows(homeList) == 30 }
    }

    @Test
    fun callLogsListTheCallsPagedSearchedFilteredSortedAndDeleted() {
        logIn("user1@example.com", "user1234")
        // 34 calls for usr-5, one per stocked car, each timed at that car's creation time.
        stock(34).forEach { backend.state.callLogs += CallLog(backend.state.next(), "usr-5", it.id, time = it.created) }
        val calls = tap(startApp(), R.id.labelCallLogs, CallLogsActivity::class.java)
        val list = calls.findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("first page") { rows(list) == 30 && text(row(list, 0), R.id.titleTv).startsWith("Borlan Falcon") }
        // callLogsTv must show something for each call; its exact text is not checked.
        assertTrue(text(row(list, 0), R.id.callLogsTv).isNotEmpty())
        scrollDown(list)
        // 35 rows after the second page, five beyond the first 30.
        waitFor("second page") { rows(list) == 35 }

        search(calls.findViewById(R.id.searchEt), "Borlan")
        // Searching Borlan leaves a single call.
        waitFor("search result") { rows(list) == 1 }
        calls.findViewById<View>(R.id.clearSearchBtn).performClick()
        waitFor("first page again") { rows(list) == 30 }
        scrollDown(list)
        waitFor("second page again") { rows(list) == 35 }

        sortBy(calls, R.id.priceLowestContainer)
        // AED 1,001 is the lowest price among the calls listed.
        waitFor("cheapest first") { rows(list) == 30 && text(row(list, 0), R.id.priceTv) == "AED 1,001" }
        priceUpTo(calls, "1005")
        waitFor("filtered") { rows(list) == 5 }

        row(list, 0).findViewById<View>(R.id.deleteIv).performClick()
        // The list drops from 5 to 4 rows, and usr-5's calls in backend.state number 34 after the
        // delete.
        waitFor("deleted") { rows(list) == 4 && backend.state.callLogs.count { it.user == "usr-5" } == 34 }
    }

    @Test
    fun dealersListSearchesFiltersSortsAndPagesAndAShowroomShowsItsListings() {
        (1..35).forEach { backend.state.showrooms += Showroom(100 + it, "sr-x$it", "usr-2", "Zeta $it", location = "Sharjah") }
        // Thirty-five extra showrooms, named Zeta 1 to Zeta 35 and all in Sharjah, push the
        // dealers list past one page.
        val dealers = tap(startApp(), R.id.labelAllDealers, DealersListActivity::class.java)
        val list = dealers.findViewById<RecyclerView>(R.id.dealersRv)
        // Row 0 of the dealers list is a header holding the search, sort and filter controls, so
        // dealer rows start at 1.
        fun header() = row(list, 0)
        // 31 rows is the header plus a page of 30 dealers; 38 after the second page.
        waitFor("first page") { rows(list) == 31 }
        scrollDown(list)
        waitFor("second page") { rows(list) == 38 }

        search(header().findViewById(R.id.searchEt), "Desert")
        // Two rows: the header and Desert Motors.
        waitFor("search result") { rows(list) == 2 && text(row(list, 1), R.id.nameTv) == "Desert Motors" }
        header().findViewById<View>(R.id.clearSearchBtn).performClick()
        waitFor("first page again") { rows(list) == 31 }
        scrollDown(list)
        waitFor("second page again") { rows(list) == 38 }

        header().findViewById<View>(R.id.sortBtn).performClick()
        val sorting = open(dealers, DealerSortingActivity::class.java)
        sorting.findViewById<View>(R.id.sortDescContainer).performClick()
        // The dealer sorting screen needs Done after the choice, unlike the listing sorting
        // screen.
        sorting.findViewById<View>(R.id.doneBtn).performClick()
        back(dealers, sorting)
        // Names compare as text, so Z to A puts Zeta 9 above Zeta 35, because 9 sorts after 3.
        waitFor("Z to A") { rows(list) == 31 && text(row(list, 1), R.id.nameTv) == "Zeta 9" }

        header().findViewById<View>(R.id.filterBtn).performClick()
        val filters = open(dealers, DealerFiltersActivity::class.java)
        // The option in row 1 is the location the wait below calls Abu Dhabi; only Gulf Auto
        // matches it, so the list is the header plus one dealer.
        row(filters.findViewById(R.id.optionsRv), 1).performClick()
        filters.findViewById<View>(R.id.doneBtn).performClick()
        back(dealers, filters)
        waitFor("Abu Dhabi") { rows(list) == 2 && text(row(list, 1), R.id.nameTv) == "Gulf Auto" }

        row(list, 1).performClick()
        val showroom = open(dealers, ShowroomDetailsActivity::class.java)
        val listings = showroom.findViewById<RecyclerView>(R.id.listingsRv)
        // Three rows: the showroom's header and its two cars.
        waitFor("its listings") { rows(listings) == 3 }
        // Row 0 is that header: the store name and offer count, joined with a space, read Gulf
        // Auto 2.
        assertEquals("Gulf Auto 2", text(row(listings, 0), R.id.storeNameTv) + " " + text(row(listings, 0), R.id.offersTv))
        showroom.findViewById<View>(R.id.callNowTab).performClick()
        // The call intent carries the number in its data URI, whose scheme-specific part is the
        // bare phone number.
        assertEquals("+971502220001", started(showroom).data!!.schemeSpecificPart)
        showroom.findViewById<View>(R.id.messageTab).performClick()
        // The message tab opens a WhatsApp link built with the same number.
        assertTrue(started(showroom).dataString!!.startsWith("https://api.whatsapp.com/send?phone=+971502220001"))
        showroom.findViewById<View>(R.id.shareTab).performClick()
        // The shared text ends with the path of this showroom, sr-2.
        assertTrue(started(showroom).getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/showroom/sr-2"))

        // Cleared filters still list only this showroom's cars.
        priceUpTo(showroom, "50000")
        // A price limit of 50000 leaves the header and one car.
        waitFor("filtered") { rows(listings) == 2 }
        val again = tap(showroom, R.id.filterBtn, FiltersActivity::class.java)
        again.findViewById<View>(R.id.clearFiltersBtn).performClick()
        again.findViewById<View>(R.id.doneBtn).performClick()
        back(showroom, again)
        // After Clear and Done, the latest home request body must still carry showroom_uuid sr-2,
        // and both cars come back.
        waitFor("this showroom's cars") { requests("home").last().let { body(it)["showroom_uuid"].asString == "sr-2" } && rows(listings) == 3 }
    }

    @Test
    fun aFailedNextPageOfCallLogsDealersAShowroomOrTheInboxLeavesNoLoadingRowAndIsAskedForAgain() {
        logIn("user1@example.com", "user1234")
        stock(34).forEach { backend.state.callLogs += CallLog(backend.state.next(), "usr-5", it.id, time = it.created) }
        (1..35).forEach { backend.state.showrooms += Showroom(100 + it, "sr-x$it", "usr-2", "Zeta $it", location = "Sharjah") }
        (1..35).forEach { backend.state.notes += Note(100 + it, "customer", "Offer $it", "Offer $it", "Deal $it", "Deal $it", time = System.currentTimeMillis()) }
        // Checks one screen's paging. While offline, the scroll must send a request (sent grows),
        // and after it fails and settles, the row count is still first, so no loader row stays.
        // Back online, the same scroll brings the list to all.
        fun pages(screen: Activity, id: Int, first: Int, all: Int) {
            val list = screen.findViewById<RecyclerView>(id)
            waitFor("first page") { rows(list) == first }
            offline = true
            val before = sent.size
            scrollDown(list)
            waitFor("failed page") { sent.size > before }
            settle()
            assertEquals(first, rows(list))
            offline = false
            scrollDown(list)
            waitFor("second page") { rows(list) == all }
        }
        val home = startApp()
        // Counts: call logs go from 30 to 35; the dealers and showroom lists, each led by a header
        // row, go from 31 to 38; notifications go from 30 to 36.
        pages(tap(home, R.id.labelCallLogs, CallLogsActivity::class.java), R.id.listingsRv, 30, 35)
        pages(tap(home, R.id.labelAllDealers, DealersListActivity::class.java), R.id.dealersRv, 31, 38)
        // The showroom page is built directly for sr-1 rather than reached by taps.
        pages(Robolectric.buildActivity(ShowroomDetailsActivity::class.java, ShowroomDetailsActivity.newInstance(app, "sr-1")).setup().get(), R.id.listingsRv, 31, 38)
        pages(tap(home, R.id.labelNotifications, NotificationsActivity::class.java), R.id.notificationsRv, 30, 36)
    }

    @Test
    fun aSearchThatFailsAfterACachedListWasShownSaysSo() {
        logIn("user1@example.com", "user1234")
        val home = startApp()
        // Each pair is a home label and the screen it opens; the dealers screen keeps its search
        // field in the header row, the others in the activity's own layout.
        for ((label, screen) in listOf(R.id.labelCallLogs to CallLogsActivity::class.java, R.id.labelSaved to FavsActivity::class.java,
            R.id.labelAllDealers to DealersListActivity::class.java)) {
            // The first visit stores the list; the second shows it and refreshes it in the background.
            tap(home, label, screen)
            settle()
            val again = tap(home, label, screen)
            settle()
            // The dialog showing before the search is noted, so the wait below passes only on a
            // new dialog that is showing.
            val shown = ShadowDialog.getLatestDialog()
            offline = true
            val list = again.findViewById<RecyclerView>(if (screen == DealersListActivity::class.java) R.id.dealersRv else R.id.listingsRv)
            search((if (screen == DealersListActivity::class.java) row(list, 0) else again.window.decorView).findViewById(R.id.searchEt), "Borlan")
            waitFor("the error") { ShadowDialog.getLatestDialog().let { it != shown && it.isShowing } }
            offline = false
        }
        // The home list as well: a second start shows the stored list and refreshes it in the background.
        val again = startApp()
        settle()
        val shown = ShadowDialog.getLatestDialog()
        offline = true
        search(again.findViewById(R.id.searchEt), "Borlan")
        waitFor("the error") { ShadowDialog.getLatestDialog().let { it != shown && it.isShowing } }
    }

    @Test
    fun aShowroomWhoseProfileFailsDropsItsLoaderAndStillSearchesItsCars() {
        chooseEnglish()
        offline = true
        // The backend is offline as the showroom page starts, so its profile request fails.
        val showroom = Robolectric.buildActivity(ShowroomDetailsActivity::class.java, ShowroomDetailsActivity.newInstance(app, "sr-2")).setup().get()
        waitFor("the loader dropped") { showroom.findViewById<View>(R.id.loadingView).visibility == View.GONE }
        offline = false
        // An empty search sent once back online still loads the showroom's listings, giving two
        // rows.
        search(showroom.findViewById(R.id.searchEt), "")
        waitFor("its listings") { rows(showroom.findViewById(R.id.listingsRv)) == 2 }
    }

    @Test
    fun loadingRowsComeAndGoAtTheEndOfFullAndEmptyLists() {
        logIn("user1@example.com", "user1234")
        // With no favourites and no calls, the Saved and call log lists each show a single row.
        backend.state.favourites.clear()
        backend.state.callLogs.clear()
        val home = startApp()
        val list = home.findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("listings") { rows(list) == 5 }
        (list.adapter as UserListingsRvAdapter).let { pageLoader(list, it::startLoading, it::stopLoading) }
        // A showroom's list starts with its header.
        row(list, pos(list, "Aurex Stratos")).findViewById<View>(R.id.topContainer).performClick()
        val showroom = open(home, ShowroomDetailsActivity::class.java).findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("its listings") { rows(showroom) == 4 }
        (showroom.adapter as UserListingsRvAdapter).let { pageLoader(showroom, it::startLoading, it::stopLoading) }

        // pageLoader is tried on the one-row empty Saved list here, as on the full home and
        // showroom lists before it.
        val saved = tap(home, R.id.labelSaved, FavsActivity::class.java).findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("no favourites") { rows(saved) == 1 }
        (saved.adapter as FavListingsRvAdapter).let { pageLoader(saved, it::startLoading, it::stopLoading) }
        val calls = tap(home, R.id.labelCallLogs, CallLogsActivity::class.java).findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("no calls") { rows(calls) == 1 }
        (calls.adapter as CallLogsAdapter).let { pageLoader(calls, it::startLoading, it::stopLoading) }

        val dealers = tap(home, R.id.labelAllDealers, DealersListActivity::class.java)
        val dealerRows = dealers.findViewById<RecyclerView>(R.id.dealersRv)
        // Dealers are checked twice: with rows, then after a search that matches nothing, which
        // leaves the header and a no-results row.
        waitFor("dealers") { rows(dealerRows) > 2 }
        (dealerRows.adapter as DealersListRvAdapter).let { pageLoader(dealerRows, it::startLoading, it::stopLoading) }
        search(row(dealerRows, 0).findViewById(R.id.searchEt), "No such showroom")
        waitFor("no dealers") { rows(dealerRows) == 2 && row(dealerRows, 1).findViewById<View>(R.id.noResultsTv) != null }
        (dealerRows.adapter as DealersListRvAdapter).let { pageLoader(dealerRows, it::startLoading, it::stopLoading) }
    }

    @Test
    fun aLocationIsCheckedAndUncheckedByItsWholeName() {
        // Adds a location named Dubai Hills to the backend settings, a name that begins with
        // another location's name, Dubai.
        backend.state.settings.getAsJsonArray("location").add(Gson().fromJson(
            """{"id": "4", "value": "Dubai Hills", "value_lan": {"en": "Dubai Hills", "ar": "Dubai Hills"}}""", JsonObject::class.java))
        val dealers = tap(startApp(), R.id.labelAllDealers, DealersListActivity::class.java)
        val list = dealers.findViewById<RecyclerView>(R.id.dealersRv)
        waitFor("dealers") { rows(list) > 1 }
        row(list, 0).findViewById<View>(R.id.filterBtn).performClick()
        val filters = open(dealers, DealerFiltersActivity::class.java)
        val options = filters.findViewById<RecyclerView>(R.id.optionsRv)
        // Row 3 is the added option; checking it must leave row 0, Dubai, unchecked.
        row(options, 3).performClick()
        assertEquals(View.INVISIBLE, row(options, 0).findViewById<View>(R.id.checkIv).visibility)
        // Dubai checked and then unchecked again leaves Dubai Hills.
        row(options, 0).performClick()
        row(options, 0).performClick()
        filters.findViewById<View>(R.id.doneBtn).performClick()
        back(dealers, filters)
        // The latest dealers request must hold only Dubai Hills in its location array.
        waitFor("filtered") { body(requests("dealers").last())["location"].toString() == "[\"Dubai Hills\"]" }
    }
}

/*
 * Starts the app through BrowseTest and checks the home feed (paging, pull to refresh, the cached
 * first page, search) as well as the drawer's destinations, filters, sorting and listing details.
 * Some edge cases are also checked: a recycled row bound to a sold listing, parcelling objects
 * whose lists are null, and features whose ids or names overlap. Screens are chained with open and
 * back, which pass intents through a Parcel as a device does. Because loading finishes later,
 * every outcome is polled with waitFor. The tests check both the rows the lists bind and the JSON
 * bodies recorded in sent, so they cover what the app asked for as well as what it shows.
 */
package ae.lanlafen.mobileapp.jobs.browse

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.fragments.OptionsFragment
import ae.lanlafen.mobileapp.models.Filters
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.ui.AuthActivity
import ae.lanlafen.mobileapp.ui.CallLogsActivity
import ae.lanlafen.mobileapp.ui.DealersListActivity
import ae.lanlafen.mobileapp.ui.FavsActivity
import ae.lanlafen.mobileapp.ui.FiltersActivity
import ae.lanlafen.mobileapp.ui.ListingDetailsActivity
import ae.lanlafen.mobileapp.ui.MakersActivity
import ae.lanlafen.mobileapp.ui.ModelsActivity
import ae.lanlafen.mobileapp.ui.NotificationsActivity
import ae.lanlafen.mobileapp.ui.SettingsActivity
import ae.lanlafen.mobileapp.ui.SortingActivity
import ae.lanlafen.mobileapp.ui.UserHomeActivity
import ae.lanlafen.mobileapp.ui.UserProfileActivity
import ae.lanlafen.mobileapp.ui.WebViewActivity
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The home feed, its drawer, filters and sorting, and a listing's details, from the app's start. */
class HomeJobsTest : BrowseTest() {

    @Test
    fun homeFeedPagesOnScrollRefreshesSearchesAndShowsItsCacheFirst() {
        // Forty cars on top of the five seeded listings give 45 in total, so pages of 30 split
        // into a first page of 30 and a short second page of 15.
        stock(40)
        val home = startApp()
        val list = home.findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("first page") { rows(list) == 30 }
        // Only the home requests made after the first page are compared below.
        val before = requests("home").size
        // scrollDown scrolls to the top and then to the end; reaching the end is what asks for the
        // next page.
        scrollDown(list)
        waitFor("second page") { rows(list) == 45 }
        // A second scroll after the short page must ask for nothing more.
        scrollDown(list)
        // The short second page was the last: no third page is asked for.
        assertEquals(listOf("2"), requests("home").drop(before).map { it.first.queryParameter("page") })

        // The refresh listener is private, so it is read by reflection and called directly, the
        // same path a user's pull takes.
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A refresh drops back to the first page alone: 30 rows rather than 45. The wait also
        // lasts until the spinner stops.
        waitFor("refreshed first page") { rows(list) == 30 && !refresh.isRefreshing }

        // Another start while the backend cannot be reached shows the cached first page at once.
        offline = true
        // While offline, a fresh home shows 30 rows straight after setup, before any answer can
        // arrive, so they come from the cache. No error dialog follows the failed reload.
        val again = Robolectric.buildActivity(UserHomeActivity::class.java).setup().get()
        assertEquals(30, rows(again.findViewById(R.id.listingsRv)))
        idle()
        assertNull(ShadowDialog.getLatestDialog())
        // Back online before searching, so the search reaches the backend.
        offline = false

        val search = home.findViewById<EditText>(R.id.searchEt)
        search.setText("Borlan")
        // Sending the search action from the keyboard is what runs the search; setting the text
        // alone does not.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("search result") { rows(list) == 1 && text(row(list, 0), R.id.titleTv).startsWith("Borlan Falcon") }
    }

    @Test
    fun aFailedNextPageOfTheFeedIsAskedForAgain() {
        stock(40)
        val list = startApp().findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("first page") { rows(list) == 30 }
        // Every request now gets a 503, so asking for page 2 fails and the rows stay at 30.
        offline = true
        scrollDown(list)
        waitFor("failed page") { rows(list) == 30 }
        offline = false
        // The same scroll once online must ask for page 2 again, not page 3. The last two home
        // requests both carry page=2.
        scrollDown(list)
        waitFor("second page") { rows(list) == 45 }
        assertEquals(listOf("2", "2"), requests("home").takeLast(2).map { it.first.queryParameter("page") })
    }

    @Test
    fun drawerEntriesReachTheirScreensForGuestsAndUsers() {
        var home = startApp()
        // Returns the started intent's class name or, for an implicit intent with no component,
        // its action.
        fun tap(id: Int): String {
            home.findViewById<View>(id).performClick()
            return started(home).let { it.component?.className ?: it.action!! }
        }
        assertEquals(DealersListActivity::class.java.name, tap(R.id.labelAllDealers))
        assertEquals(SettingsActivity::class.java.name, tap(R.id.labelSettings))
        assertEquals(WebViewActivity::class.java.name, tap(R.id.labelAbout))
        assertEquals(AuthActivity::class.java.name, tap(R.id.loginInRegisterTv))
        // Support opens an implicit ACTION_SENDTO intent, so its action is compared rather than a
        // class.
        assertEquals(Intent.ACTION_SENDTO, tap(R.id.labelSupport))
        // A guest's Saved and Call logs entries are greyed and lead nowhere.
        home.findViewById<View>(R.id.labelSaved).performClick()
        home.findViewById<View>(R.id.labelCallLogs).performClick()
        // Neither greyed entry started any activity.
        assertNull(shadowOf(home).nextStartedActivity)

        // After logging in, the app is started afresh and the drawer is checked again.
        logIn("user1@example.com", "user1234")
        home = startApp()
        assertEquals(FavsActivity::class.java.name, tap(R.id.labelSaved))
        assertEquals(CallLogsActivity::class.java.name, tap(R.id.labelCallLogs))
        assertEquals(NotificationsActivity::class.java.name, tap(R.id.labelNotifications))
        assertEquals(UserProfileActivity::class.java.name, tap(R.id.labelMyProfile))
    }

    /** Picks the options at [positions] in the dialog that [container] opens on [filters]. */
    private fun pick(filters: FiltersActivity, container: Int, vararg positions: Int) {
        // idle lets the options sheet attach first. single() then fails if none or more than one
        // sheet is present.
        filters.findViewById<View>(container).performClick()
        idle()
        val dialog = filters.supportFragmentManager.fragments.filterIsInstance<OptionsFragment>().single().requireView()
        // Rows are tapped in the order given, and Done applies them.
        positions.forEach { row(dialog.findViewById(R.id.optionsRv), it).performClick() }
        dialog.findViewById<View>(R.id.doneBtn).performClick()
        idle()
    }

    /**
     * The year picker is a plain dialog rather than a fragment, so it is reached through
     * ShadowDialog.
     */
    private fun year(filters: FiltersActivity, container: Int, year: Int) {
        filters.findViewById<View>(container).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<NumberPicker>(R.id.yearPicker).value = year
        dialog.findViewById<View>(R.id.doneBtn).performClick()
    }

    @Test
    fun filtersNarrowTheHomeListAndClearingWidensItAgain() {
        val home = startApp()
        val list = home.findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("listings") { rows(list) == 5 }

        var filters = tap(home, R.id.filterBtn, FiltersActivity::class.java)
        val makers = tap(filters, R.id.makerContainer, MakersActivity::class.java)
        // navigateView opens the brand's models instead of selecting the brand itself, which
        // selectView does.
        row(makers.findViewById(R.id.allBrandsRv), 0).findViewById<View>(R.id.navigateView).performClick()
        val models = open(makers, ModelsActivity::class.java)
        row(models.findViewById(R.id.modelsRv), 0).performClick()
        models.findViewById<View>(R.id.doneBtn).performClick()
        // Done on the models closes the makers and the filters too.
        back(makers, models)
        back(filters, makers)
        back(home, filters)
        waitFor("one make and model") { rows(list) == 1 && text(row(list, 0), R.id.titleTv).startsWith("Aurex Stratos") }
        // The maker filter is sent as a list of make ids, each with the chosen model ids: here
        // make 1 with model 101.
        assertEquals("[{\"make\":1,\"models\":[101]}]", body(requests("home").last())["maker"].toString())

        filters = tap(home, R.id.filterBtn, FiltersActivity::class.java)
        filters.findViewById<View>(R.id.clearFiltersBtn).performClick()
        filters.findViewById<View>(R.id.doneBtn).performClick()
        back(home, filters)
        waitFor("every listing") { rows(list) == 5 }

        filters = tap(home, R.id.filterBtn, FiltersActivity::class.java)
        // Zero-based positions map to seeded ids. Type 1, colour 1 and feature 3 are sent as 2, 2
        // and 4; gearbox 0 as "Automatic"; doors 2 as "5". These are the first five values
        // expected below.
        pick(filters, R.id.typeContainer, 1)
        pick(filters, R.id.colorContainer, 1)
        pick(filters, R.id.featuresContainer, 3)
        pick(filters, R.id.gearBoxContainer, 0)
        pick(filters, R.id.doorsContainer, 2)
        year(filters, R.id.fromYearContainer, 2020)
        year(filters, R.id.toYearContainer, 2022)
        filters.findViewById<EditText>(R.id.fromPriceEt).setText("100000")
        filters.findViewById<EditText>(R.id.toPriceEt).setText("150000")
        filters.findViewById<View>(R.id.doneBtn).performClick()
        back(home, filters)
        waitFor("the one match") { rows(list) == 1 && text(row(list, 0), R.id.titleTv).startsWith("Borlan Falcon") }
        // removeSurrounding strips the quotes of JSON strings, so "2020" and 2020 compare alike in
        // the joined line.
        val sent = body(requests("home").last())
        assertEquals("[2] [2] [4] [\"Automatic\"] [\"5\"] 2020 2022 100000 150000",
            listOf("car_type", "color", "tags", "transmission", "doors", "year_from", "year_to", "price_from", "price_to")
                .joinToString(" ") { sent[it].toString().removeSurrounding("\"") })

        // The drawer's Home entry clears the filters.
        home.findViewById<View>(R.id.labelHome).performClick()
        waitFor("every listing again") { rows(list) == 5 }
    }

    @Test
    fun anyModelOfOneMakeKeepsTheModelsChosenForAnother() {
        val home = startApp()
        val list = home.findViewById<RecyclerView>(R.id.listingsRv)
        val filters = tap(home, R.id.filterBtn, FiltersActivity::class.java)
        val makers = tap(filters, R.id.makerContainer, MakersActivity::class.java)
        val brands = makers.findViewById<RecyclerView>(R.id.allBrandsRv)
        row(brands, 0).findViewById<View>(R.id.navigateView).performClick()
        val aurex = open(makers, ModelsActivity::class.java)
        // Chooses Aurex's first model, 101, and goes back without pressing Done.
        row(aurex.findViewById(R.id.modelsRv), 0).performClick()
        aurex.findViewById<View>(R.id.backContainer).performClick()
        back(makers, aurex)
        // Borlan is selected as a brand before its models are opened.
        row(brands, 1).findViewById<View>(R.id.selectView).performClick()
        row(brands, 1).findViewById<View>(R.id.navigateView).performClick()
        val borlan = open(makers, ModelsActivity::class.java)
        // Selecting all of Borlan's models is sent as an empty models list, which stands for any
        // model. Aurex's own choice of 101 is kept.
        borlan.findViewById<View>(R.id.selectAllBtn).performClick()
        borlan.findViewById<View>(R.id.backContainer).performClick()
        back(makers, borlan)
        makers.findViewById<View>(R.id.doneBtn).performClick()
        back(filters, makers)
        back(home, filters)
        // Aurex Stratos and any Borlan, not every Aurex.
        waitFor("two listings") { requests("home").size > 2 && rows(list) == 2 }
        assertEquals("[{\"make\":1,\"models\":[101]},{\"make\":2,\"models\":[]}]", body(requests("home").last())["maker"].toString())
    }

    @Test
    fun sortingAppliesEachOrderToTheHomeList() {
        val home = startApp()
        val list = home.findViewById<RecyclerView>(R.id.listingsRv)
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        waitFor("listings") { rows(list) == 5 }
        // Counts the home requests before the result is delivered, then waits for a newer one to
        // finish before binding every row.
        fun sortBy(choice: Int): List<View> {
            val sorting = tap(home, R.id.sortBtn, SortingActivity::class.java)
            sorting.findViewById<View>(choice).performClick()
            val before = requests("home").size
            back(home, sorting)
            waitFor("sorted list") { requests("home").size > before && !refresh.isRefreshing }
            return (0 until rows(list)).map { row(list, it) }
        }
        for ((choice, shown, ascending) in listOf(
            Triple(R.id.priceLowestContainer, R.id.priceTv, true), Triple(R.id.priceHighestContainer, R.id.priceTv, false),
            Triple(R.id.yearOldestContainer, R.id.yearTv, true), Triple(R.id.yearLatestContainer, R.id.yearTv, false),
            Triple(R.id.mileageLowestContainer, R.id.mileageTv, true), Triple(R.id.mileageHighestContainer, R.id.mileageTv, false))) {
            // Only the digits of each shown value are kept, so "AED 85,000" is read as 85000 and
            // compared numerically.
            val values = sortBy(choice).map { text(it, shown).filter(Char::isDigit).toLong() }
            assertEquals(if (ascending) values.sorted() else values.sortedDescending(), values)
        }
        // The oldest order must be the newest order reversed.
        val newest = sortBy(R.id.postedNewestContainer).map { text(it, R.id.titleTv) }
        assertEquals(newest.reversed(), sortBy(R.id.postedOldestContainer).map { text(it, R.id.titleTv) })
        // Clearing the sort returns to the newest-first order and sends every sort field as an
        // empty string.
        assertEquals(newest, sortBy(R.id.clearFiltersBtn).map { text(it, R.id.titleTv) })
        assertTrue(body(requests("home").last()).getAsJsonObject("sort").entrySet().all { it.value.asString == "" })
    }

    @Test
    fun listingDetailsShowTheCarAndItsShowroomAndOfferItsActions() {
        logIn("user1@example.com", "user1234")
        val home = startApp()
        val list = home.findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("listings") { rows(list) == 5 }
        // A snapshot of view counts taken before any details open. Index 0 is compared with car
        // "1" and index 1 with car "2".
        val views = backend.state.cars.map { it.views }
        row(list, pos(list, "Aurex Stratos")).findViewById<View>(R.id.moreTv).performClick()
        var details = open(home, ListingDetailsActivity::class.java)
        // Two images; the counter starts at 1/2.
        assertEquals(2, details.findViewById<ViewPager>(R.id.imagesVp).adapter!!.count)
        assertEquals("1/2 AED 85,000 2021 42,000 4 4 Automatic Petrol White Sedan", listOf(R.id.counterTv, R.id.priceTv, R.id.yearTv,
            R.id.mileageTv, R.id.cylindersTv, R.id.doorsTv, R.id.transmissionTv, R.id.fuelTv, R.id.colorTv, R.id.typeTv).joinToString(" ") { text(details, it) })
        // The showroom block fills in after the car, so it is waited for.
        waitFor("showroom block") { text(details, R.id.showroomNumberTv) == "DM-101" }
        assertEquals("Desert Motors 09:00 - 21:00", text(details, R.id.storeNameTv) + " " + text(details, R.id.openingHoursTv))
        // Opening the details counts exactly one view on the server.
        waitFor("view counted") { backend.state.car("1")!!.views == views[0] + 1 }

        details.findViewById<View>(R.id.shareTab).performClick()
        assertTrue(started(details).getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/car/1"))
        details.findViewById<View>(R.id.idTv).performClick()
        // Tapping the id copies it to the clipboard and shows a "Copied" toast.
        assertEquals("1", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("Copied", ShadowToast.getTextOfLatestToast())
        details.findViewById<View>(R.id.messageIv).performClick()
        assertTrue(started(details).dataString!!.startsWith("https://api.whatsapp.com/send?phone="))
        // Both call buttons dial and log the call.
        for (call in listOf(R.id.callIv, R.id.callNowTab)) {
            details.findViewById<View>(call).performClick()
            assertEquals(Intent.ACTION_DIAL, started(details).action)
        }
        // Both dials are logged against usr-5, the logged-in user, for car 1: two entries in all.
        waitFor("calls logged") { backend.state.callLogs.count { it.user == "usr-5" && it.car == 1 } == 2 }

        details.findViewById<View>(R.id.backContainer).performClick()
        back(home, details)
        row(list, pos(list, "Borlan Falcon")).findViewById<View>(R.id.moreTv).performClick()
        details = open(home, ListingDetailsActivity::class.java)
        assertTrue(text(details, R.id.listingTitleTv).startsWith("Borlan Falcon 2022"))
        // Each listing opened counts its own view, so car 2 rises by one too.
        waitFor("its view counted") { backend.state.car("2")!!.views == views[1] + 1 }
    }

    @Test
    fun aRecycledRowOfASoldListingNeitherCallsNorMessages() {
        logIn("user1@example.com", "user1234")
        val home = startApp()
        val list = home.findViewById<RecyclerView>(R.id.listingsRv)
        waitFor("listings") { rows(list) == 5 }
        val adapter = list.adapter!!
        val sold = pos(list, "Aurex Trailmax")
        // One holder bound to an unsold listing and then re-bound to a sold one, as scrolling does.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(sold))
        adapter.bindViewHolder(holder, pos(list, "Cavex Vento"))
        adapter.bindViewHolder(holder, sold)
        holder.itemView.findViewById<View>(R.id.callIv).performClick()
        holder.itemView.findViewById<View>(R.id.messageIv).performClick()
        // After the taps settle, neither a started activity nor a callLog request may appear.
        settle()
        assertNull(shadowOf(home).nextStartedActivity)
        assertTrue(sent.none { it.first.encodedPath.endsWith("/callLog") })
    }

    @Test
    fun aListingOrCarSettingsWithNullListsCrossBetweenScreens() {
        // Gson writes the explicit nulls into the lists whatever their Kotlin types. Crossing a
        // Parcel then has to both write and read them.
        val listing = Gson().fromJson("""{"uuid": 3, "images": null, "tags": null}""", Listing::class.java)
        val settings = Gson().fromJson("""{"location": null}""", Filters::class.java)
        val intent = crossed(Intent().putExtra("dataPassKey", listing).putExtra("filtersPassKey", settings))
        // The JSON uuid 3 comes back as the listing's id.
        assertEquals(3, intent.getParcelableExtra<Listing>("dataPassKey")!!.id)
        // The null location comes back as an empty locations list.
        assertEquals(0, intent.getParcelableExtra<Filters>("filtersPassKey")!!.locations!!.size)
    }

    @Test
    fun aFeatureIsCheckedAndUncheckedByItsOwnIdAndName() {
        // A feature whose id holds Sunroof's ("11", "1") and whose name is part of Rear Camera's.
        backend.state.settings.getAsJsonArray("tag").add(Gson().fromJson(
            """{"id": "11", "value": "Camera", "value_lan": {"en": "Camera", "ar": "Camera"}}""", JsonObject::class.java))
        // The added feature clashes with the seeded ones: its id "11" contains Sunroof's "1", and
        // its name "Camera" is part of "Rear Camera".
        val home = startApp()
        val filters = tap(home, R.id.filterBtn, FiltersActivity::class.java)
        filters.findViewById<View>(R.id.featuresContainer).performClick()
        idle()
        val sheet = filters.supportFragmentManager.fragments.filterIsInstance<OptionsFragment>().single().requireView()
        val options = sheet.findViewById<RecyclerView>(R.id.optionsRv)
        // Row 3 is Rear Camera (id 4) and row 5 is the added Camera.
        row(options, 3).performClick()
        row(options, 5).performClick()
        // Sunroof in row 0 stays unchecked even though "11" contains its id.
        assertEquals(View.INVISIBLE, row(options, 0).findViewById<View>(R.id.checkIv).visibility)
        // Camera unchecked again leaves Rear Camera.
        row(options, 5).performClick()
        sheet.findViewById<View>(R.id.doneBtn).performClick()
        filters.findViewById<View>(R.id.doneBtn).performClick()
        back(home, filters)
        // Only Rear Camera's id 4 remains in the tags sent.
        waitFor("filtered") { body(requests("home").last())["tags"]?.toString() == "[4]" }
    }
}

/*
 * Drives the dealer home screen's listings across three tabs (active, inactive and rejected),
 * fetching pages of 30 and showing them in one RecyclerView. Every request goes through a service
 * object that reports back to this class as a Result, and onSuccess and onFailure route each
 * response by its request code. Shared state ties the parts together: selectedTab decides which
 * list, page counter and cache key a response updates, and params carries the status, search and
 * filter values for the next request. At start-up the cached active page is shown first and then
 * refreshed. Scrolling, swipe-to-refresh, search, filter and sort, and tab switches all end in
 * makeFirstCall or a load-more request.
 */
package ae.lanlafen.mobileapp.ui.ui_helpers

import ae.lanlafen.app.R
import ae.lanlafen.mobileapp.adapters.DealerListingsRvAdapter
import ae.lanlafen.mobileapp.helpers.PaginationListener
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.WrapContentLinearLayoutManager
import ae.lanlafen.mobileapp.helpers.getPersisted
import ae.lanlafen.mobileapp.helpers.hideKeyboard
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.persist
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.Showroom
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.dealer.inventory.DealerInventoryServices
import ae.lanlafen.mobileapp.services.home.HomeServices
import ae.lanlafen.mobileapp.ui.DealerHomeActivity
import ae.lanlafen.mobileapp.ui.FiltersActivity
import ae.lanlafen.mobileapp.ui.SortingActivity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

/**
 * Acts as the Result sink for every service call it starts, and as the adapter's refresh callback.
 */
class DealerHomeResources(activity: DealerHomeActivity) : Result, DealerListingsRvAdapter.RefreshDataCallback {
    private val activity: DealerHomeActivity
    private lateinit var adapter: DealerListingsRvAdapter
    /**
     * Request codes tell responses apart in onSuccess and onFailure; each service object is built
     * with the code of the request it makes.
     */
    private val firstCallRC = 0
    val loadMoreCallRC = 1
    private val getShowroomProfileRc = 2
    private val getRejectedCountRc = 3
    private val refreshOnlyActiveListingsRc = 4
    private val refreshOnlyInActiveListingsRc = 5
    private var isLastPage = false
    private lateinit var paginationListener: PaginationListener
    private var showroom: Showroom? = null
    private val helper: TranslationsHelper
    /**
     * Decides which list, page counter and cache key each list response goes to, so it must be set
     * before a request is sent.
     */
    var selectedTab: SelectedTab = SelectedTab.ACTIVE
    /**
     * Last page asked for on each tab: a first call resets it to 1, a load-more raises it before
     * the request, and a failed load-more lowers it again.
     */
    var inActivePageNo = 1
    var activePageNo = 1
    var rejectedPageNo = 1
    /**
     * Starts true and is read by the pagination listener's isLoading(); it becomes false when a
     * list response or any failure arrives.
     */
    var isLoading = true
    private var layoutManager: WrapContentLinearLayoutManager
    /**
     * One list per tab, kept across tab switches so the active and inactive tabs can be shown
     * again without a new request.
     */
    val activeListings = ArrayList<Listing>()
    val inActiveListings = ArrayList<Listing>()
    val rejectedListings = ArrayList<Listing>()
    /**
     * A tab switch changes it in place, a search sets its search field, and a filter or sort
     * result replaces it outright.
     */
    var params: HomeApiParams
    var user: User?
    private val listingsRv: RecyclerView
    private val refreshLayout: SwipeRefreshLayout
    private val inActiveWarningContainer: ConstraintLayout
    private val searchEt: EditText
    private val clearSearchBtn: ImageView
    private val filterBtn: ImageView
    private val sortBtn: ImageView
    private val rejectNotification: TextView
    /**
     * When true, onFailure shows no error dialog. Only the cached start-up path sets it, and a
     * search or a filter result clears it.
     */
    private var calledInBackground = false

    /**
     * Views are looked up before the cache branch because onSuccess, called from there, uses
     * refreshLayout and listingsRv.
     */
    init {
        this.activity = activity
        helper = TranslationsHelper.getInstance(this.activity)
        layoutManager = WrapContentLinearLayoutManager(this.activity)
        params = HomeApiParams()
        params.showAll = "true"
        // Read from the local database when this object is built; if no user is logged in, the
        // token and showroom id sent with requests are null.
        user = LanlafenDb.getInstance(activity).userDao().getLoggedInUser()
        params.showroomId = user?.showroomUuid

        //Controls
        listingsRv = activity.findViewById(R.id.listingsRv)
        refreshLayout = activity.findViewById(R.id.refreshLayout)
        inActiveWarningContainer = activity.findViewById(ae.lanlafen.mobileapp.R.id.inActiveWarningContainer)
        searchEt = activity.findViewById(R.id.searchEt)
        clearSearchBtn = activity.findViewById(R.id.clearSearchBtn)
        filterBtn = activity.findViewById(R.id.filterBtn)
        sortBtn = activity.findViewById(R.id.sortBtn)
        rejectNotification = activity.findViewById(ae.lanlafen.mobileapp.R.id.rejectedCountTv)

        //Initial Params
        params.status = "approved"
        params.displayStatus = true
        listingsRv.layoutManager = layoutManager

        //Showroom profile request
        val showroomService = HomeServices(getShowroomProfileRc, this)
        // The profile and rejected-count requests go out whether or not a cached list exists, and
        // they are separate from the listing requests.
        showroomService.getShowroomProfile(user?.showroomUuid.toString())

        //Rejected listings count request
        val dealerInventoryServices = DealerInventoryServices(getRejectedCountRc, this)
        dealerInventoryServices.getRejectedCount(user?.token)

        //Data Persistence
        getPersisted(activity, "dealerHomeActiveDataPersistenceKey")?.let {
            onSuccess(firstCallRC, it)
            // Until the user searches or filters, onFailure shows no error dialog, so a failed
            // refresh leaves the cached list without interrupting the user.
            calledInBackground = true
            makeFirstCall()
        } ?: run {
            this.activity.showLoadingView()
            makeFirstCall()
        }

        //Swipe to refresh set-up
        refreshLayout.setOnRefreshListener {
            when (selectedTab) {
                SelectedTab.IN_ACTIVE -> inActivePageNo = 1
                SelectedTab.ACTIVE -> activePageNo = 1
                SelectedTab.REJECTED -> rejectedPageNo = 1
            }
            makeFirstCall()
        }

        //Search set-up
        searchEt.hint = helper.getTranslation("search")
        if (params.search?.isNotEmpty() == true) {
            searchEt.setText(params.search)
            clearSearchBtn.visibility = View.VISIBLE
        }
        // Only the keyboard's search action runs a search; other actions return false, so they get
        // their default handling.
        searchEt.setOnEditorActionListener({ _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearch(searchEt.text.toString())
                clearSearchBtn.visibility = View.VISIBLE
                true
            } else false
        })
        clearSearchBtn.setOnClickListener {
            searchEt.setText("")
            onSearch("")
            clearSearchBtn.visibility = View.GONE
        }
        // Filter and sort both use request code 0, which is the only code onActivityResult
        // accepts; each screen receives the current params.
        filterBtn.setOnClickListener { moveToForResult(this.activity, FiltersActivity.newInstance(this.activity, params), 0) }
        sortBtn.setOnClickListener { moveToForResult(this.activity, SortingActivity.newInstance(this.activity, params), 0) }
    }

    /**
     * Loads page 1 of the selected tab with the current params. When it succeeds, onSuccess
     * replaces that tab's list and sets up a new adapter and scroll listener.
     */
    private fun makeFirstCall() {
        // A first call asks for page 1, and the tab's page counter starts again from there.
        val pageNo = 1
        when (selectedTab) {
            SelectedTab.IN_ACTIVE -> inActivePageNo = pageNo
            SelectedTab.ACTIVE -> activePageNo = pageNo
            SelectedTab.REJECTED -> rejectedPageNo = pageNo
        }
        // The answer belongs to the tab that asked: one arriving after a switch to another tab is
        // dropped.
        val tab = selectedTab
        // Through delegation, onFailure goes straight to this class; only onSuccess goes through
        // the tab check.
        val dealerInventoryServices = DealerInventoryServices(firstCallRC, object : Result by this {
            override fun onSuccess(requestCode: Int, data: String) {
                if (tab == selectedTab) this@DealerHomeResources.onSuccess(requestCode, data)
            }
        })
        // Pages are 30 items. A page shorter than 30 means there is nothing more to load.
        dealerInventoryServices.getListings(params, pageNo, 30, user?.token)
    }

    /**
     * Routes each response by request code: profile, rejected count, the current tab's first page
     * or next page, or a quiet reload of a tab that is not on screen.
     */
    override fun onSuccess(requestCode: Int, data: String) {
        if (requestCode == getShowroomProfileRc) {
            showroom = Gson().fromJson(data, Showroom::class.java)
            DealerDrawer(activity, showroom!!)
        } else if (requestCode == getRejectedCountRc) {
            // The body must be a JSON object with an integer "rejected_count"; without it, getInt
            // throws JSONException.
            val rejected = JSONObject(data)
            setRejectedNotification(rejected.getInt("rejected_count"))
        } else if (requestCode == firstCallRC || requestCode == loadMoreCallRC) {
            isLoading = false
            this.activity.hideLoadingView()
            refreshLayout.isRefreshing = false
            val listings: ArrayList<Listing> = Gson().fromJson(data, object : TypeToken<ArrayList<Listing>>() {}.type)
            if (listings.size < 30) isLastPage = true
            // A first page replaces the tab's whole list and caches that page under the tab's own
            // key. Start-up reads back only the active key.
            if (requestCode == firstCallRC) {
                //First page load
                when (selectedTab) {
                    SelectedTab.IN_ACTIVE -> {
                        inActiveListings.clear()
                        inActiveListings.addAll(listings)
                        adapter = DealerListingsRvAdapter(this.activity, this, inActiveListings)
                        persist(activity, "dealerHomeInActiveDataPersistenceKey", Gson().toJson(listings))
                    }
                    SelectedTab.ACTIVE -> {
                        activeListings.clear()
                        activeListings.addAll(listings)
                        adapter = DealerListingsRvAdapter(this.activity, this, activeListings)
                        persist(activity, "dealerHomeActiveDataPersistenceKey", Gson().toJson(listings))
                    }
                    SelectedTab.REJECTED -> {
                        rejectedListings.clear()
                        rejectedListings.addAll(listings)
                        adapter = DealerListingsRvAdapter(this.activity, this, rejectedListings)
                        persist(activity, "dealerHomeRejectedDataPersistenceKey", Gson().toJson(listings))
                    }
                }
                listingsRv.adapter = adapter
                initPaginationListener()
                listingsRv.addOnScrollListener(paginationListener)
            } else if (requestCode == loadMoreCallRC) {
                //Used when scrolling
                adapter.stopLoading()
                when (selectedTab) {
                    SelectedTab.IN_ACTIVE -> inActiveListings.addAll(listings)
                    SelectedTab.ACTIVE -> activeListings.addAll(listings)
                    SelectedTab.REJECTED -> rejectedListings.addAll(listings)
                }
                adapter.notifyDataSetChanged()
            }
        } else if (requestCode == refreshOnlyActiveListingsRc) {
            val listings: ArrayList<Listing> =
                Gson().fromJson(data, object : TypeToken<ArrayList<Listing>>() {}.type)
            activeListings.clear()
            activeListings.addAll(listings)
        } else if (requestCode == refreshOnlyInActiveListingsRc) {
            val listings: ArrayList<Listing> =
                Gson().fromJson(data, object : TypeToken<ArrayList<Listing>>() {}.type)
            inActiveListings.clear()
            inActiveListings.addAll(listings)
        }
    }

    /**
     * Clears the loading state for every request code, including the profile and rejected-count
     * requests.
     */
    override fun onFailure(requestCode: Int, reason: String) {
        isLoading = false
        this.activity.hideLoadingView()
        refreshLayout.isRefreshing = false
        // A failed next page drops its loader row and is asked for again on the next scroll.
        if (requestCode == loadMoreCallRC) {
            adapter.stopLoading()
            when (selectedTab) {
                SelectedTab.IN_ACTIVE -> inActivePageNo--
                SelectedTab.ACTIVE -> activePageNo--
                SelectedTab.REJECTED -> rejectedPageNo--
            }
        }
        if (!calledInBackground) showMessageDialog(this.activity, reason)
    }

    private fun initPaginationListener() {
        paginationListener =
            object : PaginationListener(layoutManager) {
                // Whether the end was reached comes from the list's size, not from the last
                // response. For example, 60 items (60 % 30 == 0) allow another page, while 45
                // items mean the end.
                override fun isLastPage(): Boolean =
                    selectedTab == SelectedTab.IN_ACTIVE && inActiveListings.size % 30 != 0 ||
                            selectedTab == SelectedTab.ACTIVE && activeListings.size % 30 != 0 ||
                            selectedTab == SelectedTab.REJECTED && rejectedListings.size % 30 != 0

                override fun isLoading(): Boolean =
                    this@DealerHomeResources.isLoading

                // Pre-increment makes the counter hold the page being asked for. For example,
                // active at page 1 asks for page 2, and if that fails, onFailure returns the
                // counter to 1.
                override fun loadMoreItems() {
                    val pageNo: Int = when (selectedTab) {
                        SelectedTab.IN_ACTIVE -> ++inActivePageNo
                        SelectedTab.ACTIVE -> ++activePageNo
                        SelectedTab.REJECTED -> ++rejectedPageNo
                    }
                    this@DealerHomeResources.isLoading = true
                    val dealerInventoryServices = DealerInventoryServices(loadMoreCallRC, this@DealerHomeResources)
                    dealerInventoryServices.getListings(params, pageNo, 30, user?.token)
                    // The loader row shown here is removed by stopLoading in onSuccess or
                    // onFailure.
                    adapter.startLoading()
                }
            }
    }

    /**
     * The badge is shown only for a positive count; zero or less hides it.
     */
    private fun setRejectedNotification(count: Int) {
        if (count > 0) {
            rejectNotification.visibility = View.VISIBLE
            rejectNotification.text = count.toString()
        } else rejectNotification.visibility = View.GONE
    }

    /**
     * Unlike the other tabs, this always fetches again. A list already held is shown at once while
     * the swipe spinner runs during the reload.
     */
    fun showRejectedOnly() {
        selectedTab = SelectedTab.REJECTED
        // Rejected listings use status "denied", whether they are shown or hidden.
        params.status = "denied"
        params.displayStatus = null
        inActiveWarningContainer.visibility = View.GONE
        if (rejectedListings.isEmpty()) {
            activity.showLoadingView()
            makeFirstCall()
        } else {
            adapter = DealerListingsRvAdapter(this.activity, this, rejectedListings)
            listingsRv.adapter = adapter
            refreshLayout.isRefreshing = true
            makeFirstCall()
        }
    }

    /**
     * An active list already held is shown as it is, with no request; only an empty list triggers
     * a load.
     */
    fun showActiveOnly() {
        selectedTab = SelectedTab.ACTIVE
        params.status = "approved"
        params.displayStatus = true
        inActiveWarningContainer.visibility = View.GONE
        if (activeListings.isEmpty()) {
            activity.showLoadingView()
            makeFirstCall()
        } else {
            adapter = DealerListingsRvAdapter(this.activity, this, activeListings)
            listingsRv.adapter = adapter
        }
    }

    /**
     * Same as the active tab, except that it asks for listings with displayStatus false and shows
     * the inactive warning.
     */
    fun showInActiveOnly() {
        selectedTab = SelectedTab.IN_ACTIVE
        params.status = "approved"
        params.displayStatus = false
        inActiveWarningContainer.visibility = View.VISIBLE
        if (inActiveListings.isEmpty()) {
            activity.showLoadingView()
            makeFirstCall()
        } else {
            adapter = DealerListingsRvAdapter(this.activity, this, inActiveListings)
            listingsRv.adapter = adapter
        }
    }

    /**
     * With refreshAllTabs, it also reloads page 1 of the other of active and inactive, under a
     * quiet request code. From the rejected tab, no other tab is reloaded. The current tab is
     * always reloaded last.
     */
    override fun refreshData(refreshAllTabs: Boolean) {
        if (refreshAllTabs) {
            if (selectedTab == SelectedTab.IN_ACTIVE) {
                activePageNo = 1
                val activeParams = HomeApiParams(params)
                // The status fields are set to the active tab's values, so this request asks for
                // active listings while the inactive tab is selected.
                activeParams.status = "approved"
                activeParams.displayStatus = true
                val svc = DealerInventoryServices(refreshOnlyActiveListingsRc, this)
                svc.getListings(activeParams, activePageNo, 30, user?.token)
            } else if (selectedTab == SelectedTab.ACTIVE) {
                inActivePageNo = 1
                val inActiveParams = HomeApiParams(params)
                inActiveParams.status = "approved"
                inActiveParams.displayStatus = false
                val svc = DealerInventoryServices(refreshOnlyInActiveListingsRc, this)
                svc.getListings(inActiveParams, inActivePageNo, 30, user?.token)
            }
        }
        makeFirstCall()
    }

    /**
     * The query applies to every later request, but only the current tab is reloaded now. Other
     * tabs keep their lists until they load again.
     */
    fun onSearch(query: String) {
        params.search = query
        // A search the user asks for is not a background refresh: its failure is shown.
        calledInBackground = false
        makeFirstCall()
        activity.showLoadingView()
        hideKeyboard(activity)
    }

    /**
     * Must be forwarded from the activity. Code 0 covers both the filter and the sort screen.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (data != null) {
                // The returned params replace the current ones wholesale; if the extra is missing,
                // !! throws.
                params = data.getParcelableExtra<HomeApiParams>("apiParamsPassKey")!!
                refreshLayout.isRefreshing = true
                isLoading = true
                calledInBackground = false
                makeFirstCall()
                activity.showLoadingView()
            }
        }
    }

    /**
     * Returns "approved" on the active and inactive tabs and "denied" on the rejected tab, since
     * each tab switch sets this field.
     */
    fun getCurrentStatus(): String? {
        return params.status
    }

    enum class SelectedTab {
        IN_ACTIVE, ACTIVE, REJECTED
    }
}

/*
 * Runs the user's home screen, which loads listings page by page from HomeServices into an
 * adapter-backed RecyclerView and supports search, sort, filter and pull-to-refresh. Every page-1
 * load (startup, refresh, search, sort or filter result) uses firstCallRC and replaces the list,
 * while scrolling uses loadMoreCallRC and appends to it. Both kinds of answer come back through
 * onSuccess and onFailure. The shared pageNo, isLoading and isLastPage fields steer the
 * PaginationListener, and params carries the search, sort and filter choices into every request.
 * At startup a saved copy of the last non-empty first page is shown while a fresh one loads.
 */
package ae.lanlafen.mobileapp.ui.ui_helpers

import ae.lanlafen.app.R
import ae.lanlafen.mobileapp.adapters.UserListingsRvAdapter
import ae.lanlafen.mobileapp.helpers.CacheLinearLayoutManager
import ae.lanlafen.mobileapp.helpers.PaginationListener
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.getPersisted
import ae.lanlafen.mobileapp.helpers.hideKeyboard
import ae.lanlafen.mobileapp.helpers.invokeCall
import ae.lanlafen.mobileapp.helpers.invokeWhatsapp
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.persist
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.interfaces.ListingClickListener
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.home.HomeServices
import ae.lanlafen.mobileapp.ui.FiltersActivity
import ae.lanlafen.mobileapp.ui.ListingDetailsActivity
import ae.lanlafen.mobileapp.ui.ShowroomDetailsActivity
import ae.lanlafen.mobileapp.ui.SortingActivity
import ae.lanlafen.mobileapp.ui.UserHomeActivity

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class UserHomeResources(private val activity: UserHomeActivity) : Result, ListingClickListener {

    /**
     * Request code for page-1 loads: onSuccess replaces the list for it, and onFailure may show a
     * dialog for it.
     */
    private var firstCallRC = 0

    private val helper = TranslationsHelper.getInstance(activity)

    //page number
    private var pageNo = 1

    //loading state
    private var isLoading = true

    //last page status
    private var isLastPage = false

    /**
     * The same manager is given to both the RecyclerView and the PaginationListener.
     */
    private val layoutManager = CacheLinearLayoutManager(activity)

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private val listings = ArrayList<Listing>()

    /**
     * Replaced as a whole when the sort or filter screen returns, and changed in place by
     * onSearch.
     */
    private var params = HomeApiParams() //no extra params added for user

    private val listingsRv: RecyclerView = activity.findViewById(R.id.listingsRv)

    private lateinit var paginationListener: PaginationListener

    private val refreshLayout: SwipeRefreshLayout = activity.findViewById(R.id.refreshLayout)

    private val searchEt: EditText = activity.findViewById(R.id.searchEt)

    private val clearSearchBtn: ImageView = activity.findViewById(R.id.clearSearchBtn)

    private val filterBtn: ImageView = activity.findViewById(R.id.filterBtn)

    private val sortBtn: ImageView = activity.findViewById(R.id.sortBtn)

    /**
     * Request code for next-page loads: their answers are appended, and their failures step pageNo
     * back.
     */
    private val loadMoreCallRC = 1

    /**
     * Read once when the object is built; a null user sends every request with a null authToken.
     */
    private val user = LanlafenDb.getInstance(activity).userDao().getLoggedInUser()

    private lateinit var adapter: UserListingsRvAdapter

    /**
     * True while a page-1 load runs without the user asking for it (cached startup or refresh()),
     * so its failure shows no dialog.
     */
    private var calledInBackground = false

    init {
        //init user drawer
        UserDrawer(activity)

        listingsRv.layoutManager = layoutManager

        sortBtn.apply {
            setOnClickListener {
                // Sort and filter both use request code 0, and onActivityResult takes the new
                // params from either one the same way.
                activity.moveToForResult(SortingActivity.newInstance(activity, params), 0)
            }
        }

        filterBtn.apply {
            setOnClickListener {
                activity.moveToForResult(FiltersActivity.newInstance(activity, params), 0)
            }
        }

        clearSearchBtn.apply {
            setOnClickListener {
                searchEt.setText("")
                // Clearing runs a fresh page-1 load with an empty query; it does more than empty
                // the field.
                onSearch("")
                visibility = View.GONE
            }
        }

        adapter = UserListingsRvAdapter(activity, this, listings)
        listingsRv.adapter = adapter

        initPaginationListener()
        listingsRv.addOnScrollListener(paginationListener)

        // If a cached first page exists, it is shown at once through onSuccess and then a fresh
        // page 1 is fetched quietly to replace it. Without a cache the spinner shows, and a
        // failure is reported.
        getPersisted(activity, "userHomeDataPersistenceKey")?.let {
            onSuccess(firstCallRC, it)
            calledInBackground = true
            HomeServices(firstCallRC, this).getListings(
                params = params,
                pageNo = pageNo,
                requestedPageSize = 30,
                track = true,
                authToken = user?.token
            )
        } ?: run {
            refreshLayout.isRefreshing = true
            HomeServices(firstCallRC, this).getListings(
                params = params,
                pageNo = pageNo,
                requestedPageSize = 30,
                track = true,
                authToken = user?.token
            )
        }

        refreshLayout.setOnRefreshListener {
            // Pull-to-refresh reloads page 1 and leaves calledInBackground unchanged.
            pageNo = 1
            HomeServices(firstCallRC, this).getListings(
                params = params,
                pageNo = pageNo,
                requestedPageSize = 30,
                track = true,
                authToken = user?.token
            )
        }

        //searchBar
        searchEt.apply {
            hint = helper.getTranslation("search")
            // The field is filled only if params already carry a non-empty search term.
            if (params.search?.isNotEmpty() == true) {
                setText(params.search)
                clearSearchBtn.visibility = View.VISIBLE
            }
            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                    // Only the search key is handled here; returning false leaves other editor
                    // actions to their default handling.
                    if (p1 == EditorInfo.IME_ACTION_SEARCH) {
                        onSearch(this@UserHomeResources.searchEt.text.toString())
                        clearSearchBtn.visibility = View.VISIBLE
                        return true
                    }
                    return false
                }
            })
            clearFocus()
        }
    }

    fun refresh() {
        // Failures of this refresh are not shown as a dialog. It reloads from page 1, since its
        // answer replaces the list.
        calledInBackground = true
        refreshLayout.isRefreshing = true
        pageNo = 1
        HomeServices(firstCallRC, this).getListings(
            params = params,
            pageNo = pageNo,
            requestedPageSize = 30,
            track = true,
            authToken = user?.token
        )
    }

    override fun onSuccess(requestCode: Int, data: String) {
        // Clearing isLoading lets the PaginationListener ask for the next page again.
        isLoading = false
        refreshLayout.isRefreshing = false
        val pageListings: ArrayList<Listing> =
            Gson().fromJson(data, object : TypeToken<ArrayList<Listing>>() {}.type)
        // Pages are requested 30 at a time, so a shorter page ends paging: a page of 30 leaves
        // more to load, while a page of 12 sets isLastPage.
        isLastPage = pageListings.size < 30
        if (requestCode == firstCallRC) {
            listings.clear()
            listings.addAll(pageListings)
            // An empty page 1 is not saved, so the cache keeps the last non-empty list.
            if (listings.size > 0) {
                persist(activity, "userHomeDataPersistenceKey", data)
            }
        } else if (requestCode == loadMoreCallRC) {
            // Hides the loading footer that loadMoreItems started.
            adapter.stopLoading()
            listings.addAll(pageListings)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onFailure(requestCode: Int, reason: String) {
        isLoading = false
        // Called for both request codes, so it also runs after a failed page-1 load.
        adapter.stopLoading()
        refreshLayout.isRefreshing = false
        // A failed next page is asked for again on the next scroll.
        if (requestCode == loadMoreCallRC) pageNo--
        if (requestCode == firstCallRC) {
            if (!calledInBackground) {
                activity.showMessageDialog(reason)
            }
        }
        calledInBackground = false //make it in foreground
    }

    private fun initPaginationListener() {
        paginationListener = object : PaginationListener(layoutManager = layoutManager) {
            // Together with isLoading, this is what the listener checks before calling
            // loadMoreItems.
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun loadMoreItems() {
                // pageNo moves ahead before the request is made; on failure onFailure steps it
                // back, for example from 3 to 2, so the next scroll asks for 3 again.
                pageNo++
                isLoading = true
                HomeServices(
                    requestCode = loadMoreCallRC,
                    listener = this@UserHomeResources
                ).getListings(
                    params = params,
                    pageNo = pageNo,
                    requestedPageSize = 30,
                    track = true,
                    authToken = user?.token
                )
                adapter.startLoading()
            }
        }
    }

    override fun onListingClicked(listing: Listing) {
        // Request code 2 makes onActivityResult redraw the list when the details screen returns.
        activity.moveToForResult(
            ListingDetailsActivity.newInstance(activity, listing),
            2
        )
    }

    override fun onCallClicked(listing: Listing) {
        activity.invokeCall(listing.phone ?: "", user, listing)
    }

    override fun onMessageClicked(listing: Listing) {
        activity.invokeWhatsapp(
            listing.phone ?: "",
            activity.getString(ae.lanlafen.mobileapp.R.string.chat_msg, listing.shareUrl)
        )
    }

    override fun onViewStoreClicked(listing: Listing) {
        // The listing must have a showroomUuid here; the !! throws if it is null.
        activity.moveTo(
            ShowroomDetailsActivity.newInstance(activity, listing.showroomUuid!!)
        )
    }

    private fun onSearch(query: String) {
        // Other params such as sort and filter are kept, so the search combines with them.
        params.search = query
        pageNo = 1
        // A search the user asks for is not a background refresh: its failure is shown.
        calledInBackground = false
        HomeServices(firstCallRC, this).getListings(
            params = params,
            pageNo = pageNo,
            requestedPageSize = 30,
            track = true,
            authToken = user?.token
        )
        refreshLayout.isRefreshing = true
        hideKeyboard(activity)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> {
                    data?.let {
                        // The returning screen must put params under this key; the !! throws if
                        // the extra is missing.
                        params = it.getParcelableExtra<HomeApiParams>("apiParamsPassKey")!!
                        pageNo = 1
                        calledInBackground = false
                        HomeServices(firstCallRC, this).getListings(
                            params = params,
                            pageNo = pageNo,
                            requestedPageSize = 30,
                            track = true,
                            authToken = user?.token
                        )
                        refreshLayout.isRefreshing = true
                    }
                }
            }
        }

        // The list is redrawn whatever the result code, because this check sits outside the
        // RESULT_OK branch.
        if (requestCode == 2) {
            listingsRv.adapter!!.notifyDataSetChanged()
        }
    }
}

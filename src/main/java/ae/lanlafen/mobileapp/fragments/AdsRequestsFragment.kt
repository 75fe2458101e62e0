/*
 * Shows an admin list of ad requests that loads from AdminServices 30 at a time. The first page,
 * tagged firstCallRC, replaces the list and builds a new adapter and scroll listener. Later pages,
 * tagged loadMoreCallRC, are added to the end when the pagination listener asks for them. Search,
 * clear, pull-to-refresh and OK results from other screens all set pageNo back to 1 and reload
 * with the shared params. pageNo, isLoading and isLastPage are shared by the network callbacks and
 * the listener, which asks for more only while it is neither loading nor on the last page.
 */
package ae.lanlafen.mobileapp.fragments

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.AdminListingsRvAdapter
import ae.lanlafen.mobileapp.helpers.CacheLinearLayoutManager
import ae.lanlafen.mobileapp.helpers.PaginationListener
import ae.lanlafen.mobileapp.helpers.hideKeyboard
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.admin.AdminServices
import ae.lanlafen.mobileapp.ui.AdminHomeActivity
import ae.lanlafen.mobileapp.ui.FiltersActivity
import ae.lanlafen.mobileapp.ui.ListingDetailsActivity
import ae.lanlafen.mobileapp.ui.SortingActivity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

class AdsRequestsFragment :
    Fragment(),
    Result,
    AdminListingsRvAdapter.ListingClickListener {

    /**
     * Request codes that onSuccess and onFailure use to tell a replacing first page from an
     * appended page.
     */
    private val loadMoreCallRC = 1
    internal var pageNo = 1
    /**
     * Cleared by every answer, success or failure; while it is true the pagination listener asks
     * for no further page.
     */
    internal var isLoading = true
    internal var isLastPage = false
    private val listings = ArrayList<Listing>()
    private lateinit var layoutManager: CacheLinearLayoutManager
    private lateinit var paginationListener: PaginationListener
    private lateinit var activity: AdminHomeActivity
    internal lateinit var adapter: AdminListingsRvAdapter
    internal var params: HomeApiParams = HomeApiParams()
    private var calledInBackground = false
    private val firstCallRC = 0
    internal var user: User? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not an AdminHomeActivity, which every later activity call
        // depends on.
        this.activity = context as AdminHomeActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ads_requests, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // get user
        user = LanlafenDb.getInstance(activity).userDao().getLoggedInUser()

        initView()

        // request to get ads requests
        activity.showLoadingView()
        // The token is passed as is, so it is null when no user is stored.
        AdminServices(firstCallRC, this, true)
            .getAdsRequests(user?.token, params, pageNo, 30)
    }

    private fun initView() {
        layoutManager = CacheLinearLayoutManager(activity)
        // Kept in a field because the pagination listener built later reads scroll positions from
        // this manager.
        requireView().findViewById<RecyclerView>(R.id.listingsRv).layoutManager = layoutManager
        requireView().findViewById<EditText>(R.id.searchEt)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the search key runs a search; returning false leaves other actions to
                    // the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        onSearch(requireView().findViewById<EditText>(R.id.searchEt).text.toString())
                        requireView().findViewById<ImageView>(R.id.clearSearchBtn)
                            .visibility = View.VISIBLE
                        return true
                    }
                    return false
                }
            })
        requireView().findViewById<ImageView>(R.id.clearSearchBtn).setOnClickListener {
            requireView().findViewById<EditText>(R.id.searchEt).setText("")
            onSearch("")
            requireView().findViewById<ImageView>(R.id.clearSearchBtn).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.filterBtn).setOnClickListener {
            // Filter, sort and details screens all use request code 0, so onActivityResult handles
            // them in the same branch.
            moveToForResult(FiltersActivity.newInstance(activity, params), 0)
        }
        requireView().findViewById<ImageView>(R.id.sortBtn).setOnClickListener {
            moveToForResult(SortingActivity.newInstance(activity, params), 0)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                // Back to page 1, so the answer comes under firstCallRC and replaces the whole
                // list.
                pageNo = 1
                AdminServices(firstCallRC, this, true)
                    .getAdsRequests(user?.token, params, pageNo, 30)
            }
    }

    /**
     * The query is stored in params, so later pages, refreshes and filter results keep it.
     */
    fun onSearch(query: String) {
        params.search = query
        pageNo = 1
        AdminServices(firstCallRC, this, true)
            .getAdsRequests(user?.token, params, pageNo, 30)
        activity.showLoadingView()
        activity.hideKeyboard()
    }

    override fun onSuccess(requestCode: Int, data: String) {
        // An answer that arrives after the screen was left has no views to fill.
        if (view == null) return
        isLoading = false
        activity.hideLoadingView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false

        // convert response JSONObject
        val json = JSONObject(data)
        // Only the "data" array is parsed into listings; "total" is read separately for the first
        // page.
        val listingsOnPage: ArrayList<Listing> = Gson().fromJson(
            json.get("data").toString(),
            object : TypeToken<ArrayList<Listing>>() {}.type
        )
        // check for last page
        isLastPage = listingsOnPage.size < 30
        // A full page of 30 keeps isLastPage false, so one more request is made even if it returns
        // nothing; a page of 12 sets it true and loading stops.
        if (requestCode == firstCallRC) {
            listings.clear()
            listings.addAll(listingsOnPage)
            // A new adapter is made over the same listings list, and the list is cleared and
            // filled again first.
            adapter = AdminListingsRvAdapter(activity, this, listings, true)
            requireView().findViewById<RecyclerView>(R.id.listingsRv).adapter = adapter
            initPaginationListener()
            requireView().findViewById<RecyclerView>(R.id.listingsRv)
                .addOnScrollListener(paginationListener)
            // The server's "total" becomes the request count that the activity shows.
            activity.setAdsRequestsCount(Integer.parseInt(json.get("total").toString()))
        } else if (requestCode == loadMoreCallRC) {
            // The loading row is removed before the new items are added behind it.
            adapter.stopLoading()
            listings.addAll(listingsOnPage)
        }
        // Runs for both request codes and redraws the whole list.
        adapter.notifyDataSetChanged()
    }

    override fun onFailure(requestCode: Int, reason: String) {
        if (view == null) return
        // The adapter exists only after one first page has loaded, so a failed first call skips
        // this.
        if (isLoading && ::adapter.isInitialized) adapter.stopLoading()
        // A failed next page is asked for again on the next scroll.
        if (requestCode == loadMoreCallRC) pageNo--
        isLoading = false
        activity.hideLoadingView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        if (!calledInBackground) activity.showMessageDialog(reason)
    }

    private fun initPaginationListener() {
        paginationListener = object : PaginationListener(layoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun loadMoreItems() {
                // Raised before the call; on failure onFailure lowers it again, so from page 3 a
                // failed call goes back to 2 and the next scroll asks for 3 again.
                pageNo++
                isLoading = true
                AdminServices(loadMoreCallRC, this@AdsRequestsFragment, true)
                    .getAdsRequests(user?.token, params, pageNo, 30)
                // Shows a loading row until onSuccess or onFailure calls stopLoading.
                adapter.startLoading()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // `!!` throws if an OK result carries data without this extra; the details screen's result
        // can come here with null data and keep the current params.
        if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null) {
            params = data
                .getParcelableExtra<HomeApiParams>("apiParamsPassKey")!!
        }
        // Any OK result reloads from page 1, whether or not new params came back.
        if (resultCode == Activity.RESULT_OK) {
            pageNo = 1
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing =
                true
            isLoading = true
            AdminServices(firstCallRC, this, true).getAdsRequests(user?.token, params, pageNo, 30)
        }
    }

    override fun onListingClicked(listing: Listing, position: Int) {
        // The details screen gets the whole loaded list and the tapped position, not just the one
        // listing.
        moveToForResult(
            ListingDetailsActivity.newInstance(activity, this.listings, position, true),
            0
        )
    }

    override fun onPause() {
        super.onPause()
        // Stops the refresh spinner and the loading row when the screen pauses; an answer that
        // comes later still fills the list while the view exists.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        if (::adapter.isInitialized) {
            adapter.stopLoading()
        }
    }
}

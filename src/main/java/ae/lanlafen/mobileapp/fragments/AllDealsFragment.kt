/*
 * Shows an admin's list of deals in pages of 30, searchable, filterable and sortable, fetched
 * through AdminServices with results coming back through the Result callbacks. On start it shows
 * any persisted first page at once and still requests page 1. Replies tagged firstCallRC replace
 * the list and rebuild the adapter and scroll listener; replies tagged loadMoreCallRC append the
 * next page. Search, filter or sort results, pull-to-refresh and ImagesUpdatedEvent each reset
 * pageNo to 1 and reload. isLoading and isLastPage are shared with the pagination listener to
 * decide when another page may be requested.
 */
package ae.lanlafen.mobileapp.fragments

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.AdminListingsRvAdapter
import ae.lanlafen.mobileapp.helpers.CacheLinearLayoutManager
import ae.lanlafen.mobileapp.helpers.ImagesUpdatedEvent
import ae.lanlafen.mobileapp.helpers.PaginationListener
import ae.lanlafen.mobileapp.helpers.getPersisted
import ae.lanlafen.mobileapp.helpers.hideKeyboard
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.persist
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.admin.AdminServices
import ae.lanlafen.mobileapp.ui.AdminHomeActivity
import ae.lanlafen.mobileapp.ui.EditInventoryActivity
import ae.lanlafen.mobileapp.ui.FiltersActivity
import ae.lanlafen.mobileapp.ui.SortingActivity

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.fragment_all_deals.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AllDealsFragment : Fragment(), Result, AdminListingsRvAdapter.ListingClickListener{

    private lateinit var activity: AdminHomeActivity
    internal var user: User? = null
    private lateinit var layoutManager: CacheLinearLayoutManager
    /**
     * Request codes passed to AdminServices and returned in onSuccess and onFailure, telling a
     * replacing first-page reply apart from an appended next page.
     */
    internal val loadMoreCallRC = 1
    private var firstCallRC = 0
    internal var pageNo = 1
    /**
     * Starts true and is cleared by the first reply, before the pagination listener exists.
     */
    internal var isLoading = true
    internal var isLastPage = false
    /**
     * Set once cached data has been shown; from then on onFailure shows no dialog for any failure
     * in this fragment instance.
     */
    private var calledInBackground = false
    private lateinit var paginationListener: PaginationListener
    internal lateinit var adapter: AdminListingsRvAdapter
    /**
     * The same list instance is given to every adapter built here, so onSuccess changes it in
     * place and then notifies the adapter.
     */
    private val listings = ArrayList<Listing>()

    internal var params: HomeApiParams = HomeApiParams()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host other than AdminHomeActivity makes this cast throw ClassCastException.
        activity = context as AdminHomeActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_deals, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        user = LanlafenDb.getInstance(activity).userDao().getLoggedInUser()
        initView()
        val persisted = activity.getPersisted("adminHomeDataPersistenceKey")
        if (persisted != null){
            // The cached JSON goes through the same parsing and adapter setup as a live first-page
            // reply; the network reply that follows replaces it.
            this.onSuccess(firstCallRC, persisted)
            calledInBackground = true
            val services = AdminServices(firstCallRC, this)
            //pull latest data and process
            services.getAllDeals(user?.token, params, pageNo, 30)
        } else {
            // With nothing cached, the full loading view stays up until onSuccess or onFailure
            // hides it.
            activity.showLoadingView()
            val services = AdminServices(firstCallRC, this)
            services.getAllDeals(user?.token, params, pageNo, 30)
        }
    }

    private fun initView(){
        layoutManager = CacheLinearLayoutManager(activity)
        listingsRv.layoutManager = layoutManager
        searchEt.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    onSearch(searchEt.text.toString())
                    clearSearchBtn.visibility = View.VISIBLE
                    return true
                }
                return false
            }
        })
        // Clearing runs an empty search, so params.search becomes "" and page 1 is reloaded with
        // the other filters kept.
        clearSearchBtn.setOnClickListener {
            searchEt.setText("")
            onSearch("")
            clearSearchBtn.visibility = View.GONE
        }
        filterBtn.setOnClickListener {
            // Filter and sort both use request code 0; onActivityResult reads the updated params
            // back under "apiParamsPassKey".
            moveToForResult(FiltersActivity.newInstance(activity, params, true), 0)
        }

        sortBtn.setOnClickListener {
            moveToForResult(SortingActivity.newInstance(activity, params), 0)
        }

        refreshLayout.setOnRefreshListener {
            pageNo = 1
            val service = AdminServices(firstCallRC, this)
            service.getAllDeals(user?.token, params, pageNo, 30)
        }
    }

    /**
     * Only the search text changes, so any filter and sort already in params still apply to the
     * new first page.
     */
    fun onSearch(query: String){
        params.search = query
        pageNo = 1
        val service = AdminServices(firstCallRC, this)
        service.getAllDeals(user?.token, params, pageNo, 30)
        activity.showLoadingView()
        hideKeyboard(activity)
    }

    override fun onSuccess(requestCode: Int, data: String) {
        // An answer that arrives after the screen was left has no views to fill.
        if (view == null) return
        isLoading = false
        activity.hideLoadingView()
        refreshLayout.isRefreshing = false
        val type = object : TypeToken<ArrayList<Listing>>() {}.type
        val listingsOnPage = Gson().fromJson<ArrayList<Listing>>(data, type)
        // The page size matches the 30 sent with every request: a page of 30 may have more after
        // it, while a page of 12 marks the end.
        isLastPage = listingsOnPage.size < 30
        // A first-page reply builds a new adapter and a new pagination listener, so paging starts
        // again from the new list.
        if (requestCode == firstCallRC) {
            listings.clear()
            listings.addAll(listingsOnPage)
            adapter = AdminListingsRvAdapter(activity, this, listings)
            listingsRv.adapter = adapter
            initPaginationListener()
            listingsRv.addOnScrollListener(paginationListener)
            // Only first-page data is persisted, so the next start shows page 1 before the network
            // reply.
            activity.persist("adminHomeDataPersistenceKey", Gson().toJson(listingsOnPage))
        } else if (requestCode == loadMoreCallRC) {
            // The loading row added in loadMoreItems is removed before the new page is appended.
            adapter.stopLoading()
            listings.addAll(listingsOnPage)
        }
        // In the load-more branch the adapter already exists, because the listener that sends
        // load-more requests is created only after a first-page reply.
        adapter.notifyDataSetChanged()
    }

    override fun onFailure(requestCode: Int, reason: String) {
        if (view == null) return
        // The adapter may not exist yet if the very first request fails.
        if (isLoading && this::adapter.isInitialized) {
            adapter.stopLoading()
        }
        // A failed next page is asked for again on the next scroll.
        if (requestCode == loadMoreCallRC) pageNo--
        isLoading = false
        activity.hideLoadingView()
        refreshLayout.isRefreshing = false
        if(!calledInBackground) activity.showMessageDialog(reason)
    }

    private fun initPaginationListener() {
        paginationListener = object : PaginationListener(layoutManager) {
            override fun isLastPage(): Boolean =
                this@AllDealsFragment.isLastPage

            override fun isLoading(): Boolean =
                this@AllDealsFragment.isLoading

            // Setting isLoading before the request stops further scroll events from sending
            // duplicate page requests until a reply clears it.
            override fun loadMoreItems() {
                pageNo += 1
                this@AllDealsFragment.isLoading = true
                val services = AdminServices(loadMoreCallRC, this@AllDealsFragment)
                services.getAllDeals(user?.token, params, pageNo, 30)
                adapter.startLoading()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from the filter, sort and edit screens all use request code 0; when no Intent is
        // returned, params stay as they were and only the reload runs.
        if (resultCode == RESULT_OK){
            if(requestCode == 0){
                if (data != null){
                    params = data.getParcelableExtra<HomeApiParams>("apiParamsPassKey")!!
                }
            }
            //reload the deals from the first page
            pageNo = 1
            // Only the pull-to-refresh spinner is shown, not the full loading view, while the list
            // is reloaded from page 1.
            refreshLayout.isRefreshing = true
            isLoading = true
            val service = AdminServices(firstCallRC, this)
            service.getAllDeals(user?.token, params, pageNo, 30)
            if (this::adapter.isInitialized) adapter.notifyDataSetChanged()
        }
    }

    override fun onListingClicked(listing: Listing, position: Int) {
        // Using request code 0 means a successful edit reloads the list from page 1 through
        // onActivityResult.
        moveToForResult(EditInventoryActivity.newInstance(activity, listing, true), 0)
    }

    /**
     * Events are received on the main thread, and only between onResume and onPause, because that
     * is when this fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTriggered(event: ImagesUpdatedEvent){
        refreshLayout.isRefreshing = true
        val service = AdminServices(firstCallRC, this)
        // Reloads from the first page with firstCallRC, so the response replaces the list.
        pageNo = 1
        service.getAllDeals(user?.token, params, pageNo, 30)
    }

    override fun onResume() {
        super.onResume()
        // The check avoids registering twice if onResume runs again without a matching onPause.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Spinners and the loading row are cleared when leaving; a reply that arrives later still
        // goes through onSuccess or onFailure.
        refreshLayout.isRefreshing = false
        if(this::adapter.isInitialized) adapter.stopLoading()
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

}

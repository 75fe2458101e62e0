/*
 * Shows an admin a searchable list of dealer account requests, loaded in pages of 30 through
 * AdminServices, with the answers arriving in the Result callbacks. A fresh load from view
 * creation, pull-to-refresh, search or an OK filter or sort result resets pageNo to 1 and uses
 * firstCallRC, which replaces the list and rebuilds the adapter. Scrolling near the end uses
 * loadMoreCallRC to append the next page. isLoading and isLastPage are shared with the pagination
 * listener so it neither overlaps requests nor asks past the end.
 */
package ae.lanlafen.mobileapp.fragments

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.AccountsRequestsRvAdapter
import ae.lanlafen.mobileapp.helpers.CacheLinearLayoutManager
import ae.lanlafen.mobileapp.helpers.PaginationListener
import ae.lanlafen.mobileapp.helpers.hideKeyboard
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.models.Dealer
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.request_params.DealersListParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.admin.AdminServices
import ae.lanlafen.mobileapp.ui.AccountRequestDetailsActivity
import ae.lanlafen.mobileapp.ui.AdminHomeActivity
import ae.lanlafen.mobileapp.ui.DealerFiltersActivity
import ae.lanlafen.mobileapp.ui.DealerSortingActivity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.fragment_accounts_requests.*

import org.json.JSONObject

class AccountsRequestFragment : Fragment(),
    Result,
    AccountsRequestsRvAdapter.AccountClickListener {

    /**
     * Parses the "data" array into dealers. A first-page answer replaces the list, builds a new
     * adapter and reports "total" to the activity as the request count, while a load-more answer
     * appends to the same list the adapter already holds.
     */
    override fun onSuccess(requestCode: Int, data: String) {
        // An answer that arrives after the screen was left has no views to fill.
        if (view == null) return
        isLoading = false
        activity.hideLoadingView()
        refreshLayout.isRefreshing = false
        val jsonObj = JSONObject(data)
        val responseJArray = jsonObj.get("data")
        val responseDealers: ArrayList<Dealer> =
            Gson().fromJson(responseJArray.toString(), object : TypeToken<ArrayList<Dealer>>() {}.type)
        // A page shorter than the requested 30 means nothing follows: 12 items sets isLastPage to
        // true, and exactly 30 lets the listener ask for another page.
        isLastPage = responseDealers.size < 30
        if (requestCode == firstCallRC) {
            dealers.clear()
            dealers.addAll(responseDealers)
            adapter = AccountsRequestsRvAdapter(activity, dealers, this)
            accountsRv.adapter = adapter
            // The listener is created only after a first page arrives, so the adapter exists when
            // loadMoreItems calls startLoading on it.
            initPaginationListener()
            accountsRv.addOnScrollListener(paginationListener)
            val accountsCount = jsonObj.get("total")
            activity.setAccountsRequestsCount(accountsCount.toString().toInt())
        } else if (requestCode == loadMoreCallRC) {
            // Ends the loading state that loadMoreItems began on the adapter before the new rows
            // are added.
            adapter.stopLoading()
            dealers.addAll(responseDealers)
        }

        // Reached by both request codes, so the view is refreshed whether the list was replaced or
        // extended.
        adapter.notifyDataSetChanged()
    }

    override fun onFailure(requestCode: Int, reason: String) {
        if (view == null) return
        // The adapter only exists after the first successful load
        if (isLoading && ::adapter.isInitialized) adapter.stopLoading()
        // A failed next page is asked for again on the next scroll.
        if (requestCode == loadMoreCallRC) pageNo--
        isLoading = false
        activity.hideLoadingView()
        refreshLayout.isRefreshing = false
        showMessageDialog(activity, reason)
    }

    /**
     * Set in onAttach; the cast throws if the host is not an AdminHomeActivity.
     */
    private lateinit var activity: AdminHomeActivity
    private lateinit var paginationListener: PaginationListener
    private lateinit var layoutManager: CacheLinearLayoutManager
    private lateinit var adapter: AccountsRequestsRvAdapter

    /**
     * Request codes tell the shared callbacks whether an answer is a first page or a following
     * page.
     */
    private val loadMoreCallRC = 1
    private var firstCallRC = 0
    private var pageNo = 1
    private val dealers = ArrayList<Dealer>()
    /**
     * Starts true because the first request is sent as soon as the view is created.
     */
    private var isLoading = true
    private var isLastPage = false
    /**
     * Sent with every request; search writes the dealer name into it, and filter or sort results
     * replace it entirely.
     */
    private var params = DealersListParams()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as AdminHomeActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_accounts_requests,container,false)
    }

    private var user: User? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The token may be null if no logged-in user is stored, and it is passed on as is.
        user = LanlafenDb.getInstance(activity).userDao().getLoggedInUser()
        initView()
        activity.showLoadingView()
        val services = AdminServices(firstCallRC, this, true)
        services.getAccountsRequests(user?.token,params,pageNo,30)
    }

    private fun initView(){
        layoutManager = CacheLinearLayoutManager(activity)
        accountsRv.layoutManager = layoutManager
        // Only the keyboard's search action triggers a search; returning false for other actions
        // leaves them to the default editor handling.
        searchEt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearch(searchEt.text.toString())
                clearSearchBtn.visibility = View.VISIBLE
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        clearSearchBtn.setOnClickListener {
            searchEt.setText("")
            onSearch("")
            clearSearchBtn.visibility = View.GONE
        }

        filterBtn.setOnClickListener {
            moveToForResult(this,DealerFiltersActivity.newInstance(activity,params),0)
        }

        sortBtn.setOnClickListener {
            moveToForResult(this,DealerSortingActivity.newInstance(activity,params),0)
        }

        // Reuses firstCallRC, so the answer replaces the list rather than appending to it.
        refreshLayout.setOnRefreshListener {
            pageNo = 1
            val services = AdminServices(firstCallRC, this, true)
            services.getAccountsRequests(user?.token,params,pageNo,30)
        }
    }

    /**
     * An empty query, as sent by the clear button, removes the name filter and reloads from page
     * 1.
     */
    fun onSearch(query: String) {
        params.dealerName = query
        pageNo = 1
        val services = AdminServices(firstCallRC, this, true)
        services.getAccountsRequests(user?.token,params,pageNo,30)
        activity.showLoadingView()
        activity.hideKeyboard()
    }

    private fun initPaginationListener(){
        paginationListener = object : PaginationListener(layoutManager){
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun loadMoreItems() {
                // The page number is raised before the request; onFailure lowers it again for
                // loadMoreCallRC so the same page is retried.
                pageNo++
                isLoading = true
                val services = AdminServices(loadMoreCallRC, this@AccountsRequestFragment, true)
                services.getAccountsRequests(user?.token,params,pageNo,30)
                adapter.startLoading()
            }

        }
    }

    /**
     * Filter, sort and details screens all use request code 0, so an OK result from any of them
     * reloads page 1. An OK result without data keeps the current params, and one with data must
     * carry the params extra or the !! throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            params = data.getParcelableExtra("apiParamsPassKey")!!
        }
        if (resultCode == Activity.RESULT_OK) {
            pageNo = 1
            val services = AdminServices(firstCallRC, this, true)
            services.getAccountsRequests(user?.token,params,pageNo,30)
            refreshLayout.isRefreshing = true
        }
    }

    override fun onAccountClicked(dealer: Dealer, position: Int) {
        // The whole loaded list and the tapped position go to the details screen, and its OK
        // result comes back through onActivityResult.
        moveToForResult(this,AccountRequestDetailsActivity.newInstance(activity,dealers,position),0)
    }

    /**
     * Clears the refresh spinner and the adapter's loading state; the adapter check covers pausing
     * before any page has loaded.
     */
    override fun onPause() {
        super.onPause()
        refreshLayout.isRefreshing = false
        if (::adapter.isInitialized)
            adapter.stopLoading()
    }
}

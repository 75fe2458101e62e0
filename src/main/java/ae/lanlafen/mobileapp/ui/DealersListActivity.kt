/*
 * Shows a paged list of dealers, first from a persisted JSON copy when one exists and then from
 * GenericServices. Each response comes back through the Result callbacks, where the request code
 * tells a first page (replace the list, build a new adapter and pagination listener) from a
 * further page (append to the list). The scroll listener reads isLoading and isLastPage before it
 * asks for the next page number. Search, filter and sort change params and restart from page 1;
 * filter and sort run in other activities and return through onActivityResult. After each success
 * the whole accumulated list is persisted.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.DealersListRvAdapter
import ae.lanlafen.mobileapp.helpers.PaginationListener
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.getPersisted
import ae.lanlafen.mobileapp.helpers.hideKeyboard
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.persist
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.models.Dealer
import ae.lanlafen.mobileapp.models.request_params.DealersListParams
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.generic.GenericServices

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DealersListActivity : AppCompatActivity(), Result, DealersListRvAdapter.SearchSortAndFilterClickListener {

    /**
     * Request codes given to GenericServices and handed back to onSuccess and onFailure, so a
     * first-page load (which replaces the list) is told apart from a next-page load (which
     * appends).
     */
    private val loadMoreCallRC = 1
    private var firstCallRC = 0
    /**
     * Set while a cached list on screen is refreshed, so a failed refresh shows no error dialog.
     */
    private var calledInBackground = false
    private var params = DealersListParams()

    /**
     * Page last asked for; it starts at 1, the scroll listener raises it, and a failed next-page
     * load rolls it back.
     */
    private var pageNo = 1

    /**
     * Starts true because onCreate always starts a first load, so the scroll listener asks for no
     * page before that load ends.
     */
    private var isLoading = true
    private var isLastPage = false
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var paginationListener: PaginationListener
    private lateinit var adapter: DealersListRvAdapter
    /**
     * Dealers of every page loaded so far; the adapter gets this same list, and the whole of it is
     * persisted.
     */
    private val dealers = ArrayList<Dealer>()

    private lateinit var helper: TranslationsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_dealers_list)

        setLabels()

        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener {
            onBackPressed()
        }

        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.dealersRv).layoutManager = layoutManager

        val data = getPersisted(this, "allDealersDataPersistenceKey")

        // With a cache, the cached list is shown at once through onSuccess and the refresh runs
        // without the loading view; without one, the loading view stays up until the first page
        // arrives.
        if(data != null) {
            onSuccess(firstCallRC, data)
            calledInBackground = true
            GenericServices(firstCallRC, this).getAllDealers(pageNo, params)
        } else {
            findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
            GenericServices(firstCallRC, this).getAllDealers(pageNo, params)
        }
    }

    override fun onSuccess(requestCode: Int, data: String) {
        isLoading = false
        findViewById<View>(R.id.loadingView).visibility = View.GONE

        val pageDealers: ArrayList<Dealer> = Gson().fromJson(data, object: TypeToken<ArrayList<Dealer>>(){}.type)

        // A page shorter than 30 ends paging: a page of 30 dealers leaves more to load, while a
        // page of 12 marks the last one.
        isLastPage = pageDealers.size < 30

        // A first-page result replaces every dealer shown, including the cached ones, and binds a
        // new adapter to the current params.
        if(requestCode == firstCallRC) {
            dealers.clear()
            dealers.addAll(pageDealers)
            adapter = DealersListRvAdapter(this, this, dealers, params)
            findViewById<RecyclerView>(R.id.dealersRv).adapter = adapter
            initPaginationListener()
            findViewById<RecyclerView>(R.id.dealersRv).addOnScrollListener(paginationListener)
        } else if (requestCode == loadMoreCallRC) {
            adapter.stopLoading()
            dealers.addAll(pageDealers)
            adapter.notifyDataSetChanged()
        }

        // Stores every page gathered so far, so after two full pages the next onCreate shows 60
        // dealers at once.
        persist(this, "allDealersDataPersistenceKey", Gson().toJson(dealers))
    }

    override fun onFailure(requestCode: Int, reason: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        isLoading = false

        if(requestCode == firstCallRC && !calledInBackground) {
            showMessageDialog(this, reason)
        }

        // The failed page is asked for again on the next scroll.
        if (requestCode == loadMoreCallRC) {
            adapter.stopLoading()
            pageNo--
        }
    }

    private fun initPaginationListener() {
        paginationListener = object : PaginationListener(layoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            // The page number is raised before the request, so reading from page 2 asks for page
            // 3; isLoading blocks repeat requests until onSuccess or onFailure clears it.
            override fun loadMoreItems() {
                pageNo += 1
                isLoading = true
                GenericServices(loadMoreCallRC, this@DealersListActivity).getAllDealers(pageNo, params)
                adapter.startLoading()
            }
        }
    }

    override fun onSearch(query: String) {
        params.showroom = query
        // A new search starts at page 1 under firstCallRC, so its result replaces the current
        // list.
        pageNo = 1
        // A search the user asks for is not a background refresh: its failure is shown.
        calledInBackground = false
        GenericServices(firstCallRC, this).getAllDealers(pageNo, params)
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        hideKeyboard(this)
    }

    override fun onFilterClicked() {
        val intent = DealerFiltersActivity.newInstance(this, params)
        // The two request codes are not told apart in onActivityResult; both screens return params
        // under the same key.
        moveToForResult(this, intent, 1)
    }

    override fun onSortClicked() {
        val intent = DealerSortingActivity.newInstance(this, params)
        moveToForResult(this, intent, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(resultCode == RESULT_OK && data != null) {
            // The returned params replace the current ones entirely, then the list reloads from
            // page 1.
            params = data.getParcelableExtra<DealersListParams>("apiParamsPassKey")!!
            pageNo = 1
            calledInBackground = false
            GenericServices(firstCallRC, this).getAllDealers(pageNo, params)
            findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the activity starts finishing, to apply the exit animation.
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("all_dealers")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
    }
}

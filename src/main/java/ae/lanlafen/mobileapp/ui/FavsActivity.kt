/*
 * Shows the logged-in user's favourite listings in a paged list. Each request goes through
 * UserServices, which reports back to onSuccess or onFailure with the request code it was built
 * with. A first-page result replaces the list, builds the adapter and attaches the pagination
 * listener. A load-more result appends to the same list. Cached JSON is shown at once and then
 * refreshed. Search, filter and sort all reset pageNo to 1 and reload the first page.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.FavListingsRvAdapter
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
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.interfaces.ListingClickListener
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.user.UserServices

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class FavsActivity: AppCompatActivity(), ListingClickListener, Result {

    /**
     * The first-page code marks a response that replaces the list. loadMoreCallRC marks one that
     * is appended. Each UserServices instance is built with one of them and hands it back as
     * requestCode.
     */
    private var firstCallRC = 0
    /**
     * True while a first-page load is only refreshing cached data. In that case onFailure shows no
     * dialog. Search and filter changes set it back to false.
     */
    private var calledInBackground: Boolean = false
    val loadMoreCallRC = 1
    var pageNo = 1

    private val listings: ArrayList<Listing> = ArrayList()

    lateinit var adapter: FavListingsRvAdapter
    var params = HomeApiParams()
    var user: User? = null

    private lateinit var paginationListener: PaginationListener
    var isLastPage = false
    /**
     * Cleared by every response and set again when a next page is requested. The pagination
     * listener reads it, with isLastPage, to avoid asking for a page while one is in flight.
     */
    var isLoading = true
    private lateinit var layoutManager: CacheLinearLayoutManager

    private lateinit var helper: TranslationsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_favs)
        setLabels()

        layoutManager = CacheLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.listingsRv).layoutManager = layoutManager

        setData()
        setListeners()
    }


    private fun setData() {
        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE

        val database = LanlafenDb.getInstance(this)
        user = database.userDao().getLoggedInUser()

        // Listings saved by an earlier onSuccess. They are fed through onSuccess with the
        // first-page code, so they appear without the loading view before fresh data arrives.
        val persistedData = getPersisted(this, "favsDataPersistenceKey")

        if(persistedData != null) {
            onSuccess(firstCallRC, persistedData)
            // Set after the cached list is shown. A failed refresh then keeps the cached list
            // silently instead of showing an error.
            calledInBackground = true

            // make api call again and store data in persisted file for future
            val service = UserServices(firstCallRC, this)
            service.getAllFavs(user?.token, params, pageNo)

        } else {
            findViewById<View>(R.id.loadingView).visibility = View.VISIBLE

            val service = UserServices(firstCallRC, this)
            service.getAllFavs(user?.token, params, pageNo)
        }

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener {
            onBackPressed()
        }
    }


    private fun setListeners() {
        if(!params.search.isNullOrEmpty()) {
            findViewById<EditText>(R.id.searchEt).setText(params.search)
            findViewById<ImageView>(R.id.clearSearchBtn).visibility = View.VISIBLE
        }

        // Only the keyboard's search action starts a search. Any other action returns false, so
        // the default handling still runs.
        findViewById<EditText>(R.id.searchEt).setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                if (p1 == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch(findViewById<EditText>(R.id.searchEt).text.toString())
                    findViewById<ImageView>(R.id.clearSearchBtn).visibility = View.VISIBLE
                    return true
                }
                return false
            }

        })

        findViewById<ImageView>(R.id.clearSearchBtn).setOnClickListener {
            findViewById<EditText>(R.id.searchEt).setText("")
            onSearch("")
            findViewById<ImageView>(R.id.clearSearchBtn).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.filterBtn).setOnClickListener {
            // Filters and sorting both use request code 0. onActivityResult handles them alike and
            // reads the edited params back from the result intent.
            moveToForResult(this, FiltersActivity.newInstance(this, params), 0)
        }

        findViewById<ImageView>(R.id.sortBtn).setOnClickListener {
            moveToForResult(this, SortingActivity.newInstance(this, params), 0)
        }
    }


    override fun onSuccess(requestCode: Int, data: String) {
        isLoading = false
        findViewById<View>(R.id.loadingView).visibility = View.GONE

        // The TypeToken keeps the generic Listing element type, which Gson needs to build the
        // ArrayList.
        val type = object : TypeToken<ArrayList<Listing>>() {}.type
        val list = Gson().fromJson<ArrayList<Listing>>(data, type)

        // A page shorter than 30 items is taken as the last one. For example, 12 results stop
        // further page loads, and a later full first page starts them again.
        isLastPage = list.size < 30

        // Every first-page response, cached or fresh, builds a new adapter over the shared
        // listings list and attaches a newly created pagination listener.
        if(requestCode == firstCallRC) {
            listings.clear()
            listings.addAll(list)

            adapter = FavListingsRvAdapter(this, this, listings)
            findViewById<RecyclerView>(R.id.listingsRv).adapter = adapter
            initPaginationListener()
            findViewById<RecyclerView>(R.id.listingsRv).addOnScrollListener(paginationListener)
        }
        else if(requestCode == loadMoreCallRC) {
            adapter.stopLoading()
            listings.addAll(list)
            adapter.notifyDataSetChanged()
        }

        // The whole accumulated list is saved, not just this page. For example, after pages of 30
        // and 12, all 42 listings are cached and shown on the next open.
        persist(this, "favsDataPersistenceKey", Gson().toJson(listings))
    }


    override fun onFailure(requestCode: Int, reason: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        isLoading = false
        // A failed next page drops its loading row and is asked for again on the next scroll.
        if (requestCode == loadMoreCallRC) {
            adapter.stopLoading()
            pageNo--
        }

        // An error dialog appears only for a first-page load that is not the refresh of cached
        // data. Load-more failures are silent.
        if(requestCode == firstCallRC && !calledInBackground)
            showMessageDialog(this, reason)
    }


    private fun initPaginationListener() {
        // When the user scrolls near the end and neither flag blocks it, loadMoreItems raises
        // pageNo, for example from 1 to 2. It then sets isLoading so no second request starts
        // until onSuccess or onFailure clears it.
        paginationListener = object : PaginationListener(layoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun loadMoreItems() {
                pageNo += 1
                isLoading = true
                val service = UserServices(loadMoreCallRC, this@FavsActivity)
                service.getAllFavs(user?.token, params, pageNo)
                adapter.startLoading()
            }
        }
    }


    override fun onListingClicked(listing: Listing) {
        moveTo(this, ListingDetailsActivity.newInstance(this, listing))
    }


    override fun onCallClicked(listing: Listing) {
        invokeCall(this, listing.phone ?: "", user, listing)
    }


    override fun onMessageClicked(listing: Listing) {
        invokeWhatsapp(this, listing.phone?:"", "")
    }


    override fun onViewStoreClicked(listing: Listing) {
        moveTo(this, ShowroomDetailsActivity.newInstance(this, listing.showroomUuid!!))
    }


    fun onSearch(query: String) {
        params.search = query
        // The page counter restarts so the load-more sequence begins again at page 2 after the new
        // first page.
        pageNo = 1
        // A search the user asks for is not a background refresh: its failure is shown.
        calledInBackground = false
        // a new search starts again from the first page and replaces the list
        val service = UserServices(firstCallRC, this@FavsActivity)
        service.getAllFavs(user?.token, params, pageNo)
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE

        hideKeyboard(this)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == RESULT_OK && requestCode == 0 && data != null) {
            // The returned params replace the current search, filter and sort state. pageNo
            // returns to 1 and the first page is requested again, so the list is replaced rather
            // than extended.
            params = data.getParcelableExtra<HomeApiParams>("apiParamsPassKey")!!
            pageNo = 1
            calledInBackground = false
            val service = UserServices(firstCallRC, this)
            service.getAllFavs(user?.token, params, pageNo)
            findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        }
    }


    override fun onBackPressed() {
        // RESULT_OK is always set on leaving, whether or not anything changed here.
        setResult(RESULT_OK)
        finish()
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }


    /**
     * Texts come from the translations helper by key, so the labels follow the app's chosen
     * language rather than fixed strings.
     */
    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("saved")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.labelLoading).text = helper.getTranslation("loading")
    }
}

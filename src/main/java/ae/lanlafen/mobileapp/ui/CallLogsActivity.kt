/*
 * Shows a paged list of call logs that the user can search, filter and sort, cached between
 * visits. setListeners shows any persisted list at once and always refetches page 1. Results
 * return through Result callbacks tagged with firstCallRC or loadMoreCallRC. A first-page result
 * rebuilds the adapter and scroll listener, and a later page is appended. pageNo, isLoading,
 * isLastPage and calledInBackground are shared between the pagination listener, the callbacks and
 * the search and filter entry points. Each success re-persists the whole accumulated list.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.CallLogsAdapter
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

import android.app.Activity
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

class CallLogsActivity : AppCompatActivity(), Result, ListingClickListener {


    lateinit var adapter: CallLogsAdapter
    /**
     * True only while page 1 is being refreshed behind a cached list. It keeps a failed refresh
     * from showing a dialog. Search and returned filters set it back to false.
     */
    private var calledInBackground = false


    /**
     * The request code is handed to UserServices and echoed back in onSuccess or onFailure to tell
     * a first-page reply from a next-page reply.
     */
    private val firstCallRC = 0
    private val loadMoreCallRC = 1
    private lateinit var layoutManager: CacheLinearLayoutManager
    private lateinit var paginationListener: PaginationListener


    private var pageNo = 1
    /**
     * Starts true, and the first reply sets it false. Pagination only fires while it is false,
     * which stops duplicate page requests.
     */
    private var isLoading = true
    private var isLastPage = false

    private lateinit var helper: TranslationsHelper

    /**
     * The same list object is given to the adapter, so appending to it and calling
     * notifyDataSetChanged updates the rows.
     */
    private val listings = ArrayList<Listing>()
    /**
     * Holds the search, filter and sort criteria. It is replaced by the copy that FiltersActivity
     * or SortingActivity return.
     */
    var params = HomeApiParams()
    var user: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_call_logs)

        setLabels()
        setListeners()

    }

    private fun setListeners() {
        layoutManager = CacheLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.listingsRv).layoutManager = layoutManager

        // With no logged-in user, the token sent is null.
        user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        val persistedData = getPersisted(this, "callLogsDataPersistenceKey")
        if (persistedData == null) {
            findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
            UserServices(firstCallRC, this).getCallLogs(user?.token, params, pageNo)
        } else {
            onSuccess(firstCallRC, persistedData)
            calledInBackground = true
            UserServices(firstCallRC, this).getCallLogs(user?.token, params, pageNo)
        }


        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener {
            onBackPressed()
        }


        if (!params.search.isNullOrEmpty()) {
            findViewById<EditText>(R.id.searchEt).setText(params.search)
            findViewById<ImageView>(R.id.clearSearchBtn).visibility = View.VISIBLE
        }
        // Only the search IME action is handled. Other actions return false, so default handling
        // still runs.
        findViewById<EditText>(R.id.searchEt).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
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
            // Filter and sort both use request code 0, and onActivityResult treats their results
            // the same way.
            moveToForResult(this, FiltersActivity.newInstance(this, params), 0)
        }
        findViewById<ImageView>(R.id.sortBtn).setOnClickListener {
            moveToForResult(this, SortingActivity.newInstance(this, params), 0)
        }

    }

    /**
     * Parses the reply as a JSON array of listings. A first-page reply clears and refills the
     * list, builds a new adapter and attaches a new pagination listener. A load-more reply removes
     * the loading row and appends.
     */
    override fun onSuccess(requestCode: Int, data: String) {

        isLoading = false
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        val listingsArr: ArrayList<Listing> = Gson().fromJson(data, object : TypeToken<ArrayList<Listing>>() {}.type)

        // The page size is taken as 30. A page of 30 leaves more to load, while 12 marks the end.
        isLastPage = listingsArr.size < 30

        if (requestCode == firstCallRC) {
            listings.clear()
            listings.addAll(listingsArr)
            adapter = CallLogsAdapter(this, this, listings)
            findViewById<RecyclerView>(R.id.listingsRv).adapter = adapter

            initPaginationListener()
            findViewById<RecyclerView>(R.id.listingsRv).addOnScrollListener(paginationListener)
        } else if (requestCode == loadMoreCallRC) {
            adapter.stopLoading()
            listings.addAll(listingsArr)
            adapter.notifyDataSetChanged()
        }

        // Saves everything loaded so far. After two full pages, 60 items are cached; the next
        // visit shows them and then refreshes page 1, which replaces the list with 30.
        persist(this, "callLogsDataPersistenceKey", Gson().toJson(listings))
    }

    override fun onFailure(requestCode: Int, reason: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        isLoading = false
        // A failed next page drops its loading row and is asked for again on the next scroll.
        if (requestCode == loadMoreCallRC) {
            adapter.stopLoading()
            // For example, if page 3 fails, pageNo drops back to 2, so the next request is for
            // page 3 again.
            pageNo--
        }
        // Only first-page errors reach the user, and not that of the refresh of a cached list.
        // Load-more failures are silent.
        if (requestCode == firstCallRC && !calledInBackground) {
            showMessageDialog(this, reason)
        }
    }

    /**
     * Binds the listener's checks to the activity's flags. loadMoreItems advances the page, sets
     * isLoading before the request so further scrolls wait for its reply, and then shows the
     * adapter's loading row.
     */
    private fun initPaginationListener() {

        paginationListener = object : PaginationListener(layoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun loadMoreItems() {
                pageNo++
                isLoading = true
                UserServices(loadMoreCallRC, this@CallLogsActivity).getCallLogs(user?.token, params, pageNo)
                adapter.startLoading()
            }
        }
    }

    override fun onListingClicked(listing: Listing) {
        moveTo(this, ListingDetailsActivity.newInstance(this, listing))
    }

    override fun onCallClicked(listing: Listing) {
        // A listing without a phone number is passed on as an empty string.
        invokeCall(this, listing.phone ?: "", user, listing)
    }

    override fun onMessageClicked(listing: Listing) {
        invokeWhatsapp(this, listing.phone ?: "", "")
    }

    override fun onViewStoreClicked(listing: Listing) {
        moveTo(this, ShowroomDetailsActivity.newInstance(this, listing.showroomUuid!!))
    }

    /**
     * Restarts from page 1 under the first-page code, so the reply replaces the list and
     * recomputes isLastPage.
     */
    private fun onSearch(query: String) {
        params.search = query
        pageNo = 1
        // A search the user asks for is not a background refresh: its failure is shown.
        calledInBackground = false
        UserServices(firstCallRC, this).getCallLogs(user?.token,params, pageNo)
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        hideKeyboard(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Acts only on RESULT_OK with data for request code 0. The returned params replace the
        // current ones, and the list reloads from page 1 with failures shown.
        if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null) {
            params = data.getParcelableExtra<HomeApiParams>("apiParamsPassKey")!!
            pageNo = 1
            calledInBackground = false

            UserServices(firstCallRC, this).getCallLogs(user?.token,params, pageNo)
            findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so that the closing activity uses the hold and exit animations.
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        // Sets the helper that the label lookups below depend on.
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("call_logs")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.labelLoading).text = helper.getTranslation("loading")
    }
}

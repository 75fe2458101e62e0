/*
 * Shows one showroom's profile and a paged, searchable list of its listings, with share, call and
 * WhatsApp actions for the showroom. onCreate reads the showroom uuid and dealer id from the
 * intent, and asks for the profile first. Its answer or failure wires the listeners and asks for
 * the first page of 30. That page builds the adapter and the scroll-driven pagination listener,
 * and later pages are appended. Search, filter and sort rewrite the shared params, reset paging
 * and ask again under firstCallRC, so each answer is told apart by its request code.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.UserListingsRvAdapter
import ae.lanlafen.mobileapp.helpers.PaginationListener
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.hideKeyboard
import ae.lanlafen.mobileapp.helpers.invokeCall
import ae.lanlafen.mobileapp.helpers.invokeWhatsapp
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.interfaces.ListingClickListener
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.Showroom
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.home.HomeServices

import android.content.Context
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

/**
 * Network answers from HomeServices come back through onSuccess and onFailure, and the request
 * code picks the branch: firstCallRC (0) replaces the list, loadMoreCallRC (1) appends, and
 * showroomProfileRc (3453) holds the profile.
 */
public class ShowroomDetailsActivity: AppCompatActivity(), ListingClickListener, Result {
    private lateinit var adapter: UserListingsRvAdapter
    private lateinit var paginationListener: PaginationListener
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var helper: TranslationsHelper
    /**
     * Set once a page returns fewer than 30 items, and cleared again by a new search or filter
     * result.
     */
    private var isLastPage: Boolean = false
    private val loadMoreCallRC: Int = 1
    private var pageNo: Int = 1
    /**
     * Set true only by loadMoreItems, and cleared by every listings answer and every failure, so
     * the pagination listener asks for one page at a time.
     */
    private var isLoading: Boolean = true
    private var firstCallRC: Int = 0
    private val listings: ArrayList<Listing> = ArrayList()
    /**
     * Counts answers and failures together and is never reset.
     */
    private var responseCount: Int = 0
    private val showroomProfileRc: Int = 3453
    private var showroomUuid: String = ""
    private var dealerId: String = ""
    /**
     * Holds empty filters until onCreate replaces it with one scoped to this showroom. Search,
     * filter and sort all change this same object.
     */
    private var params: HomeApiParams =
        HomeApiParams(
            null, null, null, null, null, null, arrayListOf(),
            arrayListOf(), arrayListOf(), arrayListOf(), null, null, null, arrayListOf(),
            arrayListOf(), null, null, null
        )
    private var user: User? = null
    private var showroom: Showroom? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_showroom_details)
        setLabels()
        user = LanlafenDb.getInstance(this)
            .userDao()
            .getLoggedInUser()

        // The non-null assertions throw if an extra is absent. newInstance always puts both, with
        // dealerId defaulting to an empty string.
        showroomUuid = intent.getStringExtra("dataPassKey")!!
        dealerId = intent.getStringExtra("extraDataPassKey")!!
        HomeServices(showroomProfileRc, this)
            .getShowroomProfile(showroomUuid)
        // The showroom uuid in the second slot limits the listings to this showroom, while every
        // other filter stays null or empty.
        params = HomeApiParams(
            null, showroomUuid, null,
            null, null, null, arrayListOf(), arrayListOf(), arrayListOf(),
            arrayListOf(), null, null, null, arrayListOf(), arrayListOf(),
            null, null, null
        )
        findViewById<TextView>(R.id.doneBtn)
            .visibility = View.GONE
        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener { onBackPressed() }
    }

    private fun setListeners() {
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.listingsRv)
            .layoutManager = layoutManager
        // Only the keyboard's search action runs a search. Other actions return false so their
        // default handling goes on.
        findViewById<EditText>(R.id.searchEt)
            .setOnEditorActionListener(object: TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        onSearch(findViewById<EditText>(R.id.searchEt).text.toString())
                        findViewById<ImageView>(R.id.clearSearchBtn).visibility = View.VISIBLE
                        return true
                    }
                    return false
                }
            })
        // Clearing reruns the search with an empty query, which reloads the list from page 1.
        findViewById<ImageView>(R.id.clearSearchBtn).setOnClickListener {
            findViewById<EditText>(R.id.searchEt).setText("")
            onSearch("")
            findViewById<ImageView>(R.id.clearSearchBtn).visibility = View.GONE
        }
        // Filter and sort share request code 0 and receive the current params, so their results
        // come back to the same branch of onActivityResult.
        findViewById<ImageView>(R.id.filterBtn).setOnClickListener {
            moveToForResult(
                this,
                FiltersActivity.newInstance(this, params),
                0
            )
        }
        findViewById<ImageView>(R.id.sortBtn).setOnClickListener {
            moveToForResult(
                this,
                SortingActivity.newInstance(this, params),
                0
            )
        }
        findViewById<ConstraintLayout>(R.id.bottomNav).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.shareTab).setOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND

                val shareBody = getString(
                    R.string.share_listing_message,
                    "https://dealers.example/showroom/" + showroomUuid
                )

                putExtra(Intent.EXTRA_TEXT, shareBody)
                type = "text/plain"
            }
            startActivity(sendIntent)
        }
        findViewById<LinearLayout>(R.id.callNowTab).setOnClickListener {
            // Falls back to an empty number while the profile is missing, such as before it
            // answers or after it fails.
            invokeCall(this, showroom?.phone ?: "")
        }
        findViewById<LinearLayout>(R.id.messageTab).setOnClickListener {
            invokeWhatsapp(this, showroom?.phone ?: "", getString(R.string.chat_msg, "https://dealers.example/showroom/" + showroomUuid))
        }
    }

    override fun onSuccess(requestCode: Int, data: String) {
        if(requestCode == showroomProfileRc) {
            showroom = Gson().fromJson(data, Showroom::class.java)
            // Listeners are attached only after the profile has answered, so layoutManager exists
            // before initPaginationListener needs it.
            setListeners()
            // The first listings page is requested only after the profile has answered, so the
            // two loads never overlap.
            HomeServices(firstCallRC, this, true).getListings(params, pageNo, 30, true)
        }
        else {
            isLoading = false
            findViewById<View>(R.id.loadingView).visibility = View.GONE
            // The body must be an object with a "data" array and, for the first page, an integer
            // "total". A missing key throws JSONException.
            val json = JSONObject(data)
            val userListings: ArrayList<Listing> = Gson().fromJson(json.get("data").toString(), object :
                TypeToken<ArrayList<Listing>>() {}.type
            )
            // The page size is 30. A page of 12 marks the end, while a full last page of 30 leads
            // to one more request, which returns 0 items and then marks the end.
            if (userListings.size < 30) {
                isLastPage = true
            }
            // The adapter is recreated with the new total instead of being reused, because the
            // total changes with each search or filter.
            if(requestCode == firstCallRC) {
                listings.clear()
                listings.addAll(userListings)
                val totalListings = json.getInt("total")
                adapter = UserListingsRvAdapter(
                    this,
                    this,
                    listings,
                    false,
                    showroom,
                    showroomUuid,
                    dealerId,
                    totalListings
                )
                findViewById<RecyclerView>(R.id.listingsRv).adapter = adapter
                initPaginationListener()
                findViewById<RecyclerView>(R.id.listingsRv).addOnScrollListener(paginationListener)
            }
            else if(requestCode == loadMoreCallRC) {
                // The loading row is removed before the new page is added and redrawn.
                adapter.stopLoading()
                listings.addAll(userListings)
                adapter.notifyDataSetChanged()
            }
        }
        // The loader stays until both the profile and the first page have answered
        responseCount++
        if(responseCount >= 2) {
            findViewById<View>(R.id.loadingView).visibility = View.GONE
        }
    }

    override fun onFailure(requestCode: Int, reason: String) {
        responseCount++
        if(responseCount >= 2) {
            findViewById<View>(R.id.loadingView).visibility = View.GONE
        }
        isLoading = false
        // A failed page load drops its loading row and is asked for again on the next scroll.
        if (requestCode == loadMoreCallRC) {
            adapter.stopLoading()
            // This undoes the increment from loadMoreItems, so the retry asks for the same page
            // number.
            pageNo--
        }
        // Without the profile the listings are still asked for, and their answer is the second
        // one the loader waits for.
        if (requestCode == showroomProfileRc) {
            setListeners()
            HomeServices(firstCallRC, this, true).getListings(params, pageNo, 30, true)
        }
        // Only the profile and first-page failures show a dialog. A failed extra page only loses
        // its loading row.
        if(requestCode == firstCallRC || requestCode == showroomProfileRc) {
            showMessageDialog(this, reason)
        }
    }

    /**
     * The overrides read the activity's fields on each call, so changes to isLastPage and
     * isLoading take effect without rebuilding the listener.
     */
    private fun initPaginationListener() {
        paginationListener = object: PaginationListener(layoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            // The page number is raised before the request. For example, with page 1 shown,
            // scrolling to the end asks for page 2 under loadMoreCallRC and shows a loading row.
            override fun loadMoreItems() {
                pageNo++
                isLoading = true
                HomeServices(loadMoreCallRC, this@ShowroomDetailsActivity, true)
                    .getListings(params, pageNo, 30, true)
                adapter.startLoading()
            }
        }
    }

    override fun onViewStoreClicked(listing: Listing) {
    }

    override fun onListingClicked(listing: Listing) {
        moveTo(this, ListingDetailsActivity.newInstance(this, listing))
    }

    /**
     * With a logged-in user, the call helper also receives the user and the listing.
     */
    override fun onCallClicked(listing: Listing) {
        if(user != null) {
            invokeCall(this, listing.phone ?: "", user, listing)
        }
        else {
            invokeCall(this, listing.phone ?: "")
        }
    }

    override fun onMessageClicked(listing: Listing) {
        invokeWhatsapp(this, listing.phone ?: "", "")
    }

    private fun onSearch(query: String) {
        // The query is written into the shared params, so later filter and sort requests keep it
        // as well.
        params.search = query
        pageNo = 1
        isLastPage = false
        // Under firstCallRC a search result clears the list and rebuilds the adapter instead of
        // appending.
        HomeServices(firstCallRC, this, true)
            .getListings(params, pageNo, 30, true)
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        hideKeyboard(this)
    }

    override fun onActivityResult( requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the filter and the sort screen answer here with request code 0, and return the
        // whole params object under "apiParamsPassKey".
        if (resultCode == RESULT_OK && requestCode == 0 && data != null) {
            params = data.getParcelableExtra("apiParamsPassKey")!!
            // The returned status is cleared before the listings are asked for again.
            params.status = null
            pageNo = 1
            isLastPage = false
            HomeServices(firstCallRC, this, true)
                .getListings(params, pageNo, 30, true)
            findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("dealer_profile")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.shareTv).text = helper.getTranslation("share")
        findViewById<TextView>(R.id.callNowTv).text = helper.getTranslation("call_now")
        findViewById<TextView>(R.id.messageTv).text = helper.getTranslation("message")
    }

    companion object {
        /**
         * The uuid becomes "dataPassKey" and the dealer id becomes "extraDataPassKey". These are
         * the two extras that onCreate asserts.
         */
        fun newInstance(context: Context, showroomUuid: String, dealerId: String = "") : Intent {
            val intent =
                Intent(
                    context,
                    ShowroomDetailsActivity::class.java
                )
            intent.putExtra("dataPassKey", showroomUuid)
            intent.putExtra("extraDataPassKey", dealerId)
            return intent
        }
    }
}

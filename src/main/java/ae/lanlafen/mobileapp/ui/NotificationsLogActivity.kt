/*
 * Shows a paged list of admin notifications fetched through AdminServices, with results coming
 * back to onSuccess or onFailure tagged by a request code. Code 0 replaces the list and rebuilds
 * the adapter and scroll listener, and code 1 appends the next page. Search, pull-to-refresh and
 * the parameters returned by the filter and sort screens all reset pageNo to 1 and repeat the
 * first-page call with the shared params object. Every success persists the whole loaded list, so
 * the next launch can show it at once while a fresh first page loads.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.NotificationsLogRvAdapter
import ae.lanlafen.mobileapp.helpers.PaginationListener
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.getPersisted
import ae.lanlafen.mobileapp.helpers.hideKeyboard
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.persist
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.models.Notification
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.request_params.GetAdminNotificationsParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.admin.AdminServices

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_notifications_log.*

class NotificationsLogActivity : AppCompatActivity(), Result {

    private lateinit var adapter: NotificationsLogRvAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var paginationListener: PaginationListener
    private lateinit var helper: TranslationsHelper
    // Set once a cached list has been shown at startup and never cleared, so from then on
    // first-page failures, including those from search or filters, show no dialog.
    private var calledInBackground = false
    private var user: User? = null
    private val firstCallRC = 0
    private val loadMoreCallRC = 1
    private var pageNo = 1

    // Checked by the pagination listener before it asks for more, set again when a page is
    // requested and cleared by both callbacks.
    private var isLoading = true
    private var isLastPage = false

    private val notifications = ArrayList<Notification>()
    private var params = GetAdminNotificationsParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage()
        setContentView(R.layout.activity_notifications_log)
        setLabel()
        // setLabel must run first, because a cached list is passed to onSuccess here, and that
        // builds the adapter with helper.
        setListeners()
    }

    private fun setListeners() {
        // Each request sends this user's token, and a null user sends a null token.
        user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()

        layoutManager = LinearLayoutManager(this)
        notificationsRv.layoutManager = layoutManager

        val dataFromCache = getPersisted("adminNotificationsPersistenceKey")

        // The cached JSON goes through onSuccess as if it were a first-page response, and the same
        // first page is then fetched again from the network.
        if (dataFromCache != null){
            onSuccess(firstCallRC, dataFromCache)
            calledInBackground = true
            AdminServices(firstCallRC, this).getNotifications(user?.token, pageNo, 30, params)

        } else {
            loadingView.visibility = View.VISIBLE
            AdminServices(firstCallRC, this).getNotifications(user?.token, pageNo, 30, params)
        }

        backContainer.setOnClickListener {
            onBackPressed()
        }

        searchEt.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearch(searchEt.text.toString())
                clearSearchBtn.visibility = View.VISIBLE
                true
            } else false
        }

        clearSearchBtn.setOnClickListener {
            searchEt.setText("")
            onSearch("")
            clearSearchBtn.visibility = View.GONE
        }

        filterBtn.setOnClickListener {
            moveToForResult(NotificationsLogFiltersActivity.newInstance(this, params), 0)
        }

        sortBtn.setOnClickListener {
            moveToForResult(NotificationsLogSortActivity.newInstance(this, params), 0)
        }

        refreshLayout.setOnRefreshListener {
            pageNo = 1
            AdminServices(firstCallRC, this)
                .getNotifications(user?.token, pageNo, 30, params)
        }
    }

    fun onSearch(query: String) {
        params.search = query
        pageNo = 1
        AdminServices(firstCallRC, this)
            .getNotifications(user?.token, pageNo, 30, params)
        // The refresh spinner stands in for the loading view while a new search runs, and
        // onSuccess or onFailure stops it.
        refreshLayout.isRefreshing = true

        hideKeyboard()
    }

    override fun onSuccess(requestCode: Int, data: String) {
        isLoading = false
        loadingView.visibility = View.GONE
        refreshLayout.isRefreshing = false
        val itemType = object : TypeToken<ArrayList<Notification>>() {}.type
        val response: ArrayList<Notification> = Gson().fromJson(data, itemType)

       // Every request asks for 30 items, so a shorter page ends paging: 30 items keeps loading
       // more, 12 stops it.
       isLastPage = response.size < 30

        if (requestCode == firstCallRC) {
            notifications.clear()
            notifications.addAll(response)
            // A first-page result builds a new adapter and a new pagination listener over the same
            // notifications list, so later appends reach the current adapter.
            adapter = NotificationsLogRvAdapter(notifications, helper)
            notificationsRv.adapter = adapter
            initPaginationListener()
            notificationsRv.addOnScrollListener(paginationListener)

        } else if (requestCode == loadMoreCallRC) {
            adapter.stopLoading()
            notifications.addAll(response)
            adapter.notifyDataSetChanged()
        }

        // Saved after both kinds of success, so the cache holds every page loaded so far, not only
        // the first.
        persist("adminNotificationsPersistenceKey", Gson().toJson(notifications))
    }

    override fun onFailure(requestCode: Int, reason: String) {
        loadingView.visibility = View.GONE
        isLoading = false
        // The adapter is only created after the first successful load
        if (::adapter.isInitialized) {
            adapter.stopLoading()
        }
        refreshLayout.isRefreshing = false

        // Only a first-page failure with no cached list shown gets a dialog; a failed load-more
        // only hides the footer spinner.
        if (requestCode == firstCallRC && !calledInBackground) {
            showMessageDialog(reason)
        }
    }

    private fun initPaginationListener() {
        paginationListener = object : PaginationListener(layoutManager) {
            override fun isLastPage() = isLastPage

            override fun isLoading() = isLoading

            // isLoading is set before the call, so further scroll events request nothing until a
            // callback clears it.
            override fun loadMoreItems() {
                pageNo++
                isLoading = true
                AdminServices(loadMoreCallRC, this@NotificationsLogActivity)
                    .getNotifications(user?.token, pageNo, 30, params)
                adapter.startLoading()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            // Both child screens return the edited params under this key, and the !! throws if a
            // RESULT_OK result lacks it.
            params = data.getParcelableExtra<GetAdminNotificationsParams>("apiParamsPassKey")!!
            pageNo = 1
            AdminServices(firstCallRC, this).getNotifications(user?.token, pageNo, 30, params)
            refreshLayout.isRefreshing = true
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the finish started by super, so the closing animation replaces the default
        // one.
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabel() {
        helper = TranslationsHelper.getInstance(this)

        doneBtn.visibility = View.GONE

        labelBack.text = helper.getTranslation("back")
        titleTv.text = helper.getTranslation("notification_log")
    }
}

/*
 * Shows the notifications for the user type passed in the intent, drawing a cached copy first and
 * then fetching page 1 from HomeServices. Responses arrive through the Result callbacks and are
 * routed by request code: firstCallRC replaces the list and rebuilds the adapter, while
 * loadMoreCallRC appends a page. A scroll listener asks for further pages while isLoading and
 * isLastPage allow it. After every success the whole accumulated list is saved as JSON under the
 * user type.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.NotificationsRvAdapter
import ae.lanlafen.mobileapp.helpers.PaginationListener
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.getPersisted
import ae.lanlafen.mobileapp.helpers.persist
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.models.Notification
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.home.HomeServices

import android.content.Context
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

class NotificationsActivity : AppCompatActivity(), Result {
    private var firstCallRC = 0
    private val loadMoreCallRC = 1
    private var pageNo = 1
    private lateinit var paginationListener: PaginationListener
    private var isLastPage = false
    /**
     * Starts as true so that scrolling cannot request a page before the first response arrives.
     */
    private var isLoading = true
    private lateinit var adapter: NotificationsRvAdapter
    private val notifications = ArrayList<Notification>()
    private var userType = "customer"
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Set once a cached list has been shown, so a failed background refresh stays silent instead
     * of opening a dialog.
     */
    private var calledInBackground = false
    private lateinit var helper: TranslationsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_notifications)
        setLabel()
        setListeners()
    }

    private fun setListeners() {
        userType = intent.getStringExtra("dataPassKey")!!
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.notificationsRv).layoutManager = layoutManager

        val offlineData = getPersisted(this, userType)
        // The cached list goes through onSuccess like a network reply, so setLabel must already
        // have set helper for the adapter.
        if (offlineData != null) {
            onSuccess(firstCallRC, offlineData)
            calledInBackground = true
            HomeServices(firstCallRC, this).getNotifications(userType, pageNo) // refresh the cached list in the background
        } else {
            findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
            HomeServices(firstCallRC, this).getNotifications(userType, pageNo)
        }

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener { onBackPressed() }
    }

    override fun onSuccess(requestCode: Int, data: String) {
        isLoading = false
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        val list: ArrayList<Notification> =
            Gson().fromJson(data, object : TypeToken<ArrayList<Notification>>() {}.type)
        // Pages are taken to hold 30 items: a page of 30 keeps paging on, while a page of 12 ends
        // it. A final page of exactly 30 therefore costs one more request, which returns fewer
        // items.
        isLastPage = list.size < 30
        if (requestCode == firstCallRC) {
            notifications.clear()
            notifications.addAll(list)
            // Every first-page result, whether cached or fresh, builds a new adapter and attaches
            // another scroll listener.
            adapter = NotificationsRvAdapter(notifications, helper)
            findViewById<RecyclerView>(R.id.notificationsRv).adapter = adapter
            initPaginationListener()
            findViewById<RecyclerView>(R.id.notificationsRv).addOnScrollListener(paginationListener)
        } else if (requestCode == loadMoreCallRC) {
            adapter.stopLoading()
            notifications.addAll(list)
            adapter.notifyDataSetChanged()
        }

        // A fresh page 1 overwrites the cache with that page alone, while appended pages make the
        // cached list grow.
        persist(this, userType, Gson().toJson(notifications))
    }

    override fun onFailure(requestCode: Int, reason: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        isLoading = false
        // A failed next page is asked for again on the next scroll.
        if (requestCode == loadMoreCallRC) {
            // stopLoading pairs with the startLoading call made in loadMoreItems.
            adapter.stopLoading()
            pageNo--
        }
        if (requestCode == firstCallRC && !calledInBackground)
            showMessageDialog(this, reason)
    }

    private fun initPaginationListener() {
        paginationListener = object : PaginationListener(layoutManager) {
            override fun isLastPage(): Boolean {
                return this@NotificationsActivity.isLastPage
            }

            override fun isLoading(): Boolean {
                return this@NotificationsActivity.isLoading
            }

            override fun loadMoreItems() {
                // Raising pageNo and setting isLoading before the request stops further scroll
                // events from asking for the same page, and onFailure lowers pageNo again.
                pageNo++
                this@NotificationsActivity.isLoading = true
                HomeServices(loadMoreCallRC, this@NotificationsActivity).getNotifications(userType, pageNo)
                adapter.startLoading()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    companion object {
        fun newInstance(context: Context, userType: String): Intent {
            val intent = Intent(context, NotificationsActivity::class.java)
            intent.putExtra("dataPassKey", userType)
            return intent
        }
    }

    private fun setLabel() {
        helper = TranslationsHelper.getInstance(this)
        // Done is hidden here, so the back row and system back are the only ways to leave.
        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("notifications")
    }
}

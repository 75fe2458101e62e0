package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.AdminHomeAdapter
import ae.lanlafen.mobileapp.helpers.NonSwipeableViewPager
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.checkLatestVersion
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.ui.ui_helpers.AdminDrawer
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

class AdminHomeActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {

    private lateinit var helper: TranslationsHelper
    /**
     * Request code used to start AdminProfileActivity; onActivityResult matches it to decide when
     * to rebuild the screen.
     */
    val profileRc = 1989

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_admin_home)
        setLabels()
        checkLatestVersion(this, helper)
        setListeners()
    }

    private fun setListeners() {
        AdminDrawer(this)
        // May be null if no user is logged in; the avatar load below then receives a null model.
        val adminUser = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        findViewById<NonSwipeableViewPager>(R.id.fragmentContainer).adapter =
            AdminHomeAdapter(supportFragmentManager)
        findViewById<NonSwipeableViewPager>(R.id.fragmentContainer).addOnPageChangeListener(this)
        // The new adapter shows the first page, so its tab is highlighted.
        onPageSelected(0)
        // A limit of 2 keeps up to two pages on each side of the current one alive. With the three
        // tab positions, the pages for the other two tabs therefore stay loaded whichever tab is
        // shown.
        findViewById<NonSwipeableViewPager>(R.id.fragmentContainer).offscreenPageLimit = 2
        findViewById<ConstraintLayout>(R.id.allDealsTab).setOnClickListener {
            findViewById<NonSwipeableViewPager>(R.id.fragmentContainer).currentItem = 0
        }
        findViewById<ConstraintLayout>(R.id.accountsRequestsTab).setOnClickListener {
            findViewById<NonSwipeableViewPager>(R.id.fragmentContainer).currentItem = 1
        }
        findViewById<ConstraintLayout>(R.id.adsRequestsTab).setOnClickListener {
            findViewById<NonSwipeableViewPager>(R.id.fragmentContainer).currentItem = 2
        }
        // An admin is always shown as signed in here, so the sign-in text is hidden and the avatar
        // is shown instead.
        findViewById<TextView>(R.id.signInTv).visibility = View.GONE
        findViewById<CircleImageView>(R.id.userDpIv).visibility = View.VISIBLE
        Glide.with(this).load(adminUser?.avatar).into(findViewById<CircleImageView>(R.id.userDpIv))
        findViewById<CircleImageView>(R.id.userDpIv).setOnClickListener {
            moveToForResult(this, AdminProfileActivity::class.java, profileRc)
        }
        findViewById<ImageView>(R.id.drawerBtn).setOnClickListener {
            // One button toggles the drawer: it closes it when open and opens it otherwise.
            if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(findViewById<View>(R.id.drawer))) {
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(findViewById<View>(R.id.drawer))
            } else {
                findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(findViewById<View>(R.id.drawer))
            }
        }
    }

    fun closeDrawer() {
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(findViewById<View>(R.id.drawer))
    }

    fun showLoadingView() {
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
    }

    fun hideLoadingView() {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
    }

    override fun onBackPressed() {
        // Back closes an open drawer first, and only leaves the activity when the drawer is
        // already closed.
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(findViewById<View>(R.id.drawer))) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(findViewById<View>(R.id.drawer))
        } else {
            super.onBackPressed()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // Everything is reset first, so exactly one tab is highlighted for positions 0 to 2; any
        // other position leaves all tabs off.
        resetTabs()
        when (position) {
            0 -> {
                findViewById<ImageView>(R.id.allDealsIv).setImageResource(R.drawable.ic_all_deals_on)
                findViewById<TextView>(R.id.allDealsTv).setTextColor(ContextCompat.getColor(this, R.color.colorIconsBlue))
            }
            1 -> {
                findViewById<ImageView>(R.id.accountsRequestsIv).setImageResource(R.drawable.ic_account_requests_on)
                findViewById<TextView>(R.id.accountsRequestsTv).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorIconsBlue
                    )
                )
            }
            2 -> {
                findViewById<ImageView>(R.id.adsRequestsIv).setImageResource(R.drawable.ic_ads_requests_on)
                findViewById<TextView>(R.id.adsRequestsTv).setTextColor(ContextCompat.getColor(this, R.color.colorIconsBlue))
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    private fun resetTabs() {
        findViewById<ImageView>(R.id.allDealsIv).setImageResource(R.drawable.ic_all_deals_off)
        findViewById<ImageView>(R.id.accountsRequestsIv).setImageResource(R.drawable.ic_account_requests_off)
        findViewById<ImageView>(R.id.adsRequestsIv).setImageResource(R.drawable.ic_ads_requests_off)
        findViewById<TextView>(R.id.allDealsTv).setTextColor(ContextCompat.getColor(this, R.color.colorText))
        findViewById<TextView>(R.id.accountsRequestsTv).setTextColor(ContextCompat.getColor(this, R.color.colorText))
        findViewById<TextView>(R.id.adsRequestsTv).setTextColor(ContextCompat.getColor(this, R.color.colorText))
    }

    fun setAccountsRequestsCount(requestsCount: Int) {
        // A count of zero or less hides the badge; 3, for example, shows the badge with the text
        // "3".
        if (requestsCount > 0) {
            findViewById<TextView>(R.id.accountsRequestsCountTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.accountsRequestsCountTv).text = requestsCount.toString()
        } else {
            findViewById<TextView>(R.id.accountsRequestsCountTv).visibility = View.GONE
        }
    }

    fun setAdsRequestsCount(requestsCount: Int) {
        if (requestsCount > 0) {
            findViewById<TextView>(R.id.adsRequestsCountTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.adsRequestsCountTv).text = requestsCount.toString()
        } else {
            findViewById<TextView>(R.id.adsRequestsCountTv).visibility = View.GONE
        }
    }

    /**
     * The profile result is handled whatever its resultCode, so returning from the profile screen
     * by any route rebuilds the drawer, the pager and the avatar from the stored user.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            profileRc -> {
                setListeners()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The logged-in user is read again each time the activity resumes, so a changed avatar
        // appears without waiting for onActivityResult.
        val adminUser = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        Glide.with(this).load(adminUser?.avatar).into(findViewById<CircleImageView>(R.id.userDpIv))
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.allDealsTv).text = helper.getTranslation("all_deals")
        findViewById<TextView>(R.id.accountsRequestsTv).text = helper.getTranslation("account_request")
        findViewById<TextView>(R.id.adsRequestsTv).text = helper.getTranslation("ads_request")
    }
}

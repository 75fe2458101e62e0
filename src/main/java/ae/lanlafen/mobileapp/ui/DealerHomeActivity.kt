/*
 * Runs the dealer home screen: it loads the logged-in user from the local database, hands list
 * loading to DealerHomeResources and switches between the inactive, active and rejected inventory
 * tabs. onCreate must set the language, inflate the layout and load the labels first, because
 * setLabels is what assigns helper for the version check. setListeners both rebinds the header and
 * tabs and asks homeResources to refresh, so it is rerun after a profile or add-inventory result
 * to reload the screen. Results from other screens go through onActivityResult, and clearFilters
 * feeds a built result into that same homeResources entry point.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.checkLatestVersion
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.ui.ui_helpers.DealerHomeResources

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

class DealerHomeActivity : AppCompatActivity() {
    /**
     * Request code for the profile screen; any result under it reruns setListeners, whatever its
     * resultCode.
     */
    val profileRc = 1989
    /**
     * Request code for add inventory; it is 0, the same code clearFilters passes, but clearFilters
     * calls homeResources directly and so never reaches this activity's onActivityResult.
     */
    private var addInventoryRc = 0
    /**
     * Selected tab: 1 inactive, 2 active, 3 rejected; it starts at 2, the value the active tab
     * sets.
     */
    var showStatus = 2
    private lateinit var homeResources: DealerHomeResources
    /**
     * Read once in onCreate; onResume and clearFilters read the user again from the database
     * instead of using this field.
     */
    private var user: User? = null
    private lateinit var helper: TranslationsHelper


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage()
        setContentView(R.layout.activity_dealer_home)
        // Must run before checkLatestVersion, since it assigns the lateinit helper passed there;
        // swapping the order would throw.
        setLabels()
        checkLatestVersion(this, helper)
        user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        // Must be created before setListeners, which calls refreshData on it straight away.
        homeResources = DealerHomeResources(this)
        setListeners()
    }

    private fun setListeners() {
        // Runs on every call, so each reload from onActivityResult also refreshes the data.
        homeResources.refreshData()
        // The sign-in text is hidden and the avatar shown without checking user, which may be null
        // here, in which case the avatar load is given null.
        findViewById<TextView>(R.id.signInTv).visibility = View.GONE
        findViewById<CircleImageView>(R.id.userDpIv).visibility = View.VISIBLE

        Glide.with(this).load(user?.avatar)
            .into(findViewById<CircleImageView>(R.id.userDpIv))

        // Dealer users cannot open the dealer profile screen
        if (user?.roles?.contains("DealerUser") != true){
            // The check uses != true, so a null user or null roles still gets the listener; only
            // an explicit DealerUser role skips it.
            findViewById<CircleImageView>(R.id.userDpIv).setOnClickListener {
                moveToForResult(DealerProfileActivity::class.java, profileRc)
            }
        }

        findViewById<ImageView>(R.id.drawerBtn).setOnClickListener {
            // Toggles the drawer panel; onBackPressed uses the same open check.
            if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(findViewById<View>(R.id.drawer))){
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(findViewById<View>(R.id.drawer))
            }else{
                findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(findViewById<View>(R.id.drawer))
            }
        }

        findViewById<LinearLayout>(R.id.addNewTab).setOnClickListener {
            // Unlike the other tabs, this one does not call resetTabs or change showStatus; the
            // screen reloads only if the add screen returns RESULT_OK.
            moveToForResult(Intent(this, AddInventoryActivity::class.java), addInventoryRc)
        }

        findViewById<LinearLayout>(R.id.inActiveTab).setOnClickListener {
            // resetTabs turns every tab off and hides the loading view, then only this tab's icon
            // and label are lit.
            resetTabs()
            findViewById<ImageView>(R.id.inActiveIv).setImageResource(R.drawable.ic_in_active_inventory_on)
            findViewById<TextView>(R.id.inActiveTv).setTextColor(ContextCompat.getColor(this, R.color.colorIconsBlue))
            showStatus = 1
            homeResources.showInActiveOnly()
        }

        findViewById<LinearLayout>(R.id.activeTab).setOnClickListener {
            resetTabs()
            findViewById<ImageView>(R.id.activeIv).setImageResource(R.drawable.ic_active_inventory_on)
            findViewById<TextView>(R.id.activeTv).setTextColor(ContextCompat.getColor(this, R.color.colorIconsBlue))
            showStatus = 2
            homeResources.showActiveOnly()
        }
        findViewById<LinearLayout>(R.id.rejectedTab).setOnClickListener {
            resetTabs()
            findViewById<ImageView>(R.id.rejectedIv).setImageResource(R.drawable.rejected_on)
            findViewById<TextView>(R.id.rejectedTv).setTextColor(ContextCompat.getColor(this, R.color.colorIconsBlue))
            showStatus = 3
            homeResources.showRejectedOnly()
        }
    }

    fun closeDrawer() {
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(findViewById<View>(R.id.drawer))
    }


    private fun resetTabs() {
        // Each tab switch also hides the loading view.
        hideLoadingView()
        // The add-new icon is reset too, although no click in this class lights it.
        findViewById<ImageView>(R.id.addNewIv).setImageResource(R.drawable.ic_add_inventory_off)
        findViewById<ImageView>(R.id.inActiveIv).setImageResource(R.drawable.ic_in_active_inventory_off)
        findViewById<ImageView>(R.id.activeIv).setImageResource(R.drawable.ic_active_inventory_off)
        findViewById<ImageView>(R.id.rejectedIv).setImageResource(R.drawable.rejected_off)


        for (tv in arrayOf(
            findViewById<TextView>(R.id.addNewTv),
            findViewById<TextView>(R.id.inActiveTv),
            findViewById<TextView>(R.id.activeTv),
            findViewById<TextView>(R.id.rejectedTv)
        )) {
            tv.setTextColor(ContextCompat.getColor(this, R.color.colorText))
        }
    }

    /**
     * Public, paired with hideLoadingView, which resetTabs also calls.
     */
    fun showLoadingView() {
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
    }

    fun hideLoadingView() {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The profile result reloads no matter what resultCode is. Any other result goes to
        // homeResources first, and then reloads only on RESULT_OK for the add-inventory request.
        if (requestCode == profileRc){
            setListeners()
        }else{
            homeResources.onActivityResult(requestCode, resultCode, data)

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == addInventoryRc) {
                    setListeners()
                }
            }
        }
    }

    /**
     * Builds fresh params with showAll set and only the tab's status, display status and
     * showroom kept. It feeds them to homeResources under request code 0 with RESULT_OK, the same
     * path a returning filter screen takes.
     */
    fun clearFilters() {
        // Reads the user fresh from the database rather than from the user field, for its
        // showroomUuid.
        val user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        val result = Intent()
        val currentStatus = homeResources.getCurrentStatus()
        // Example: on any tab, the new params keep only the current status, displayStatus and
        // showroom, and every other field keeps whatever a new HomeApiParams holds.
        val params = HomeApiParams()
        params.showAll = "true"
        params.status = currentStatus
        params.displayStatus = homeResources.params.displayStatus
        params.showroomId = user?.showroomUuid
        // Same extra key the sorting screen uses for its params.
        result.putExtra("apiParamsPassKey", params)
        // Calls homeResources directly, so this activity's onActivityResult, and the setListeners
        // reload in it, are skipped.
        homeResources.onActivityResult(0, Activity.RESULT_OK, result)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the avatar from a fresh database read on every resume, so a change made on
        // another screen shows up.
        val user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        Glide.with(this).load(user?.avatar)
            .into(findViewById<CircleImageView>(R.id.userDpIv))
    }

    override fun onBackPressed() {
        // An open drawer takes the back press; only when it is closed does the default back
        // handling run.
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(findViewById<View>(R.id.drawer))){
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(findViewById<View>(R.id.drawer))
        }else{
            super.onBackPressed()
        }
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("lanlafen")
        findViewById<TextView>(R.id.labelLoading).text = helper.getTranslation("loading")
        findViewById<TextView>(R.id.labelInActiveWarning).text = helper.getTranslation("inactive_listing_string")

        findViewById<TextView>(R.id.addNewTv).text = helper.getTranslation("add_new")
        findViewById<TextView>(R.id.inActiveTv).text = helper.getTranslation("in_active")
        findViewById<TextView>(R.id.activeTv).text=  helper.getTranslation("active")
        findViewById<TextView>(R.id.rejectedTv).text=  helper.getTranslation("rejected")

    }
}

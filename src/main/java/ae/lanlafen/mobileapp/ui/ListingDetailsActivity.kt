/*
 * Shows one car listing in full (image pager, price, specs and dealer details) and lets the viewer
 * call, message, share or favourite it, or approve or reject it when opened with a list. onCreate
 * reads the intent to pick single-listing mode or list mode (a parcelled list plus a start
 * position). setData then fills every view from currentListing and fires two requests whose
 * replies return through the Result callbacks. onSuccess routes replies by request code: the
 * showroom profile fills the dealer section through setShowroomInfo, and an approval reply removes
 * the listing from allListings and calls setData again for the next one. onBackPressed then
 * chooses between returning a result, opening a role-based home screen, or simply finishing.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.ImagesVpAdapter
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.copyToClipboard
import ae.lanlafen.mobileapp.helpers.getDeviceWidth
import ae.lanlafen.mobileapp.helpers.getPriceWithCommas
import ae.lanlafen.mobileapp.helpers.getStringFromArrayList
import ae.lanlafen.mobileapp.helpers.invokeCall
import ae.lanlafen.mobileapp.helpers.invokeWhatsapp
import ae.lanlafen.mobileapp.helpers.moveToWithNoHistory
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.Showroom
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.request_params.ListingApproveDisapproveParams
import ae.lanlafen.mobileapp.models.room.FavDao
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.admin.AdminServices
import ae.lanlafen.mobileapp.services.generic.GenericServices
import ae.lanlafen.mobileapp.services.home.HomeServices
import ae.lanlafen.mobileapp.services.user.UserServices
import ae.lanlafen.mobileapp.ui.ui_helpers.DisapprovalReasonDialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.chahinem.pageindicator.PageIndicator
import com.google.gson.Gson

import org.json.JSONObject

/**
 * Acts as the Result callback for its own service calls and as the callback of the disapproval
 * reason dialog, so every request it starts with this reports back into onSuccess or onFailure
 * below.
 */
class ListingDetailsActivity : AppCompatActivity(), Result, DisapprovalReasonDialog.DisapprovalReasonCallback {
    /**
     * Set once any approve or disapprove succeeds; onBackPressed then finishes with RESULT_OK when
     * the screen was started from ads requests, so the opener can tell its list changed.
     */
    private var adsDataChanged: Boolean = false
    /**
     * The listing on screen; it is reassigned in onSuccess when the list advances, and the click
     * listeners read it when tapped, so they act on whichever listing is current.
     */
    internal lateinit var currentListing: Listing
    /**
     * Index into allListings; it is left unchanged after a removal so the next listing slides into
     * that slot, wrapping to 0 past the end.
     */
    private var currentListingPosition: Int = 0
    internal var favDao: FavDao? = null
    private lateinit var helper: TranslationsHelper
    private var showroomProfileRc: Int = 0
    private var startedFromAdsRequests: Boolean = false
    private var startedFromSplash: Boolean = false
    private var user: User? = null

    /**
     * Request codes 0, 1 and 2 must stay distinct, because onSuccess tells replies apart by these
     * values alone; a reply with code 1 (the view count) matches no branch there and is ignored.
     */
    private val incrementViewsRc: Int = 1
    private val listingApprovalRc: Int = 2

    /**
     * Filled only in list mode; stays empty when a single listing was passed.
     */
    private var allListings = arrayListOf<Listing>()
    /**
     * One params object is reused for every approve or disapprove request: the click handlers set
     * action before each request, and onReasonSubmitted sets reason.
     */
    private val approveDisapproveParams = ListingApproveDisapproveParams()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_listing_details)

        // setLabels must come before setData, because it initialises helper, which setData reads
        // for every translation and for the locale check.
        setLabels()
        user = LanlafenDb.getInstance(this).userDao().getLoggedInUser()
        favDao = LanlafenDb.getInstance(this).favDao()

        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE
        startedFromAdsRequests = intent.getBooleanExtra("extraDataPassKey", false)
        startedFromSplash = intent.getBooleanExtra("startedFromSplashPassKey", false)
        // List mode is chosen when the ads-requests flag is set or a position extra exists, and
        // the list factory always writes one. It shows the accept and reject buttons and requires
        // the list extra. Otherwise a single parcelled Listing is expected under the same key.
        if (startedFromAdsRequests || intent.getIntExtra("positionPassKey", -1) != -1) {
            findViewById<ConstraintLayout>(R.id.acceptRejectBtnsContainer).visibility = View.VISIBLE
            allListings = intent.getParcelableArrayListExtra("dataPassKey")!!
            currentListingPosition = intent.getIntExtra("positionPassKey", 0)
            currentListing = allListings[currentListingPosition]
        } else {
            currentListing = intent.getParcelableExtra<Listing>("dataPassKey")!!
        }
        setData()
    }

    /**
     * Binds every view to currentListing. It is called from onCreate and again after each approval
     * reply, so the sold and image-count branches set both states (alpha, listeners, visibility)
     * instead of relying on layout defaults.
     */
    private fun setData() {
        // Only for the ads-requests flow: warns when the listing has no images yet, and a null
        // image list counts as empty.
        if (startedFromAdsRequests) {
            if (currentListing.images == null || currentListing.images!!.isEmpty()) {
                showMessageDialog(this, helper.getTranslation("images_pending_for_this_listing"))
            }
        }

        // Both requests are asynchronous. The profile reply later fills the dealer section through
        // onSuccess; the view-count reply has no handler there.
        HomeServices(showroomProfileRc, this).getShowroomProfile(currentListing.showroomUuid.toString())
        GenericServices(incrementViewsRc, this).incrementViews(currentListing.id.toString())
        findViewById<ViewPager>(R.id.imagesVp).adapter = ImagesVpAdapter(this, currentListing)
        val params = findViewById<ViewPager>(R.id.imagesVp).layoutParams
        // Height is the device width divided by about 4/3, which gives a 4:3 pager; a 1080 px wide
        // screen gives 810 px.
        params.height = (getDeviceWidth(this) / 1.33333333).toInt()

        findViewById<PageIndicator>(R.id.imagesVpIndicator).attachTo(findViewById<ViewPager>(R.id.imagesVp))
        // The counter starts at page one: with 5 images it reads "1/5", and with no image list it
        // reads "1/0".
        findViewById<TextView>(R.id.counterTv).text = "1/" + (currentListing.images?.size ?: 0)
        // English puts the currency label before the price and uses the English showroom name; any
        // other locale swaps the order and uses the Arabic name.
        if (helper.locale == "en") {
            findViewById<TextView>(R.id.priceTv).text = "${getString(R.string.price_place_holder, helper.getTranslation("aed"), getPriceWithCommas(currentListing.price))}"
            findViewById<TextView>(R.id.storeNameTv).text = currentListing.showroomName
        } else {
            findViewById<TextView>(R.id.priceTv).text = "${getString(R.string.price_place_holder, getPriceWithCommas(currentListing.price), helper.getTranslation("aed"))}"
            findViewById<TextView>(R.id.storeNameTv).text = currentListing.showroomNameArabic.toString()
        }
        findViewById<TextView>(R.id.locationTv).text = currentListing.locationLan?.getValue(helper)

        // if listing is sold disable the call & message buttons, dropping the listeners an
        // earlier listing of the list set
        if (currentListing.sold == true) {
            findViewById<ImageView>(R.id.callIv).alpha = 0.5f
            findViewById<LinearLayout>(R.id.callNowTab).alpha = 0.5f
            findViewById<ImageView>(R.id.messageIv).alpha = 0.5f
            findViewById<LinearLayout>(R.id.messageTab).alpha = 0.5f
            findViewById<ImageView>(R.id.callIv).setOnClickListener(null)
            findViewById<LinearLayout>(R.id.callNowTab).setOnClickListener(null)
            findViewById<ImageView>(R.id.messageIv).setOnClickListener(null)
            findViewById<LinearLayout>(R.id.messageTab).setOnClickListener(null)
        } else {
            findViewById<ImageView>(R.id.callIv).alpha = 1f
            findViewById<LinearLayout>(R.id.callNowTab).alpha = 1f
            findViewById<ImageView>(R.id.messageIv).alpha = 1f
            findViewById<LinearLayout>(R.id.messageTab).alpha = 1f

            findViewById<ImageView>(R.id.callIv).setOnClickListener {
                invokeCall(this, currentListing.phone ?: "", user, currentListing)
            }
            findViewById<ImageView>(R.id.messageIv).setOnClickListener {
                invokeWhatsapp(this, currentListing.phone
                        ?: "", getString(R.string.chat_msg, currentListing.shareUrl))
            }
            findViewById<LinearLayout>(R.id.callNowTab).setOnClickListener {
                invokeCall(this, currentListing.phone ?: "", user, currentListing)
            }
            findViewById<LinearLayout>(R.id.messageTab).setOnClickListener {
                invokeWhatsapp(this, currentListing.phone
                        ?: "", getString(R.string.chat_msg, currentListing.shareUrl))
            }
        }

        // Toggling a favourite waits for the server call to succeed. The local table is then
        // flipped depending on whether the listing is already stored, and the icon follows. A
        // failed call changes nothing, and without a logged-in user only a toast is shown.
        findViewById<ImageView>(R.id.favIv).setOnClickListener {
            if (user != null) {
                UserServices(0, object : Result {
                    override fun onSuccess(requestCode: Int, data: String) {
                        if (favDao?.getFavById(currentListing.id) == null) {
                            favDao?.addToFavs(currentListing)
                            findViewById<ImageView>(R.id.favIv).setImageResource(R.drawable.ic_fav_on)
                        } else {
                            favDao?.removeFromFavs(currentListing)
                            findViewById<ImageView>(R.id.favIv).setImageResource(R.drawable.ic_fav_off)
                        }
                    }

                    override fun onFailure(requestCode: Int, reason: String) {
                    }

                }).addRemoveFav(user?.token, currentListing.id.toString())
            } else {
                showToast(this, helper.getTranslation("need_login"))
            }
        }
        // The initial icon reflects the local favourites table, not the server.
        if (favDao?.getFavById(currentListing.id) == null) {
            findViewById<ImageView>(R.id.favIv).setImageResource(R.drawable.ic_fav_off)
        } else {
            findViewById<ImageView>(R.id.favIv).setImageResource(R.drawable.ic_fav_on)
        }

        // tags must be non-null here and again at the features line, since both use !!.
        findViewById<TextView>(R.id.listingTitleTv).text = "${getString(R.string.title_place_holder, currentListing.make?.getValue(helper), currentListing.model?.getValue(helper), currentListing.year, getStringFromArrayList(currentListing.tags!!, helper))}"
        findViewById<TextView>(R.id.yearTv).text = currentListing.year.toString()
        findViewById<TextView>(R.id.idTv).text = currentListing.id.toString()
        findViewById<TextView>(R.id.mileageTv).text = "${getPriceWithCommas(currentListing.mileage)}"
        findViewById<TextView>(R.id.cylindersTv).text = currentListing.cylinders
        findViewById<TextView>(R.id.typeTv).text = currentListing.type?.getValue(helper)
        findViewById<TextView>(R.id.transmissionTv).text = currentListing.transmissionLan?.getValue(helper)
        findViewById<TextView>(R.id.doorsTv).text = currentListing.doors.toString()
        findViewById<TextView>(R.id.descriptionTv).text = currentListing.description
        // description must be non-null. An empty one hides the text together with its heading and
        // the two divider views around it.
        if (currentListing.description!!.isEmpty()) {
            findViewById<TextView>(R.id.descriptionTv).visibility = View.GONE

            findViewById<TextView>(R.id.labelMoreInfo).visibility = View.GONE
            findViewById<View>(R.id.moreAbove).visibility = View.GONE
            findViewById<View>(R.id.moredone).visibility = View.GONE
        }
        findViewById<TextView>(R.id.featuresTv).text = getStringFromArrayList(currentListing.tags!!, helper, false)
        findViewById<TextView>(R.id.colorTv).text = currentListing.color?.getValue(helper)
        findViewById<TextView>(R.id.fuelTv).text = currentListing.fuelLan?.getValue(helper)

        // The counter and dots show only with two or more images; INVISIBLE keeps their space in
        // the layout.
        if (currentListing.images != null && currentListing.images!!.size > 1) {
            findViewById<TextView>(R.id.counterTv).visibility = View.VISIBLE
            findViewById<PageIndicator>(R.id.imagesVpIndicator).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.counterTv).visibility = View.INVISIBLE
            findViewById<PageIndicator>(R.id.imagesVpIndicator).visibility = View.INVISIBLE
        }
        // Keeps up to 5 pages loaded on each side of the current one.
        findViewById<ViewPager>(R.id.imagesVp).offscreenPageLimit = 5

        findViewById<ViewPager>(R.id.imagesVp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Updates the counter on each swipe: selecting position 2 of 4 images shows "3/4".
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.counterTv).text = (position + 1).toString() + "/" + currentListing.images!!.size
            }
        })

        // Tapping the listing id copies the text as displayed.
        findViewById<TextView>(R.id.idTv).setOnClickListener {
            copyToClipboard(this, findViewById<TextView>(R.id.idTv).text.toString())
        }

        // Sends the share text, built around shareUrl, as plain text through ACTION_SEND.
        findViewById<LinearLayout>(R.id.shareTab).setOnClickListener {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            val shareMsg = getString(R.string.share_listing_message, currentListing.shareUrl)
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg)
            shareIntent.type = "text/plain"
            startActivity(shareIntent)
        }
        // Approve goes straight to the server with the loading overlay shown; the reply is handled
        // in onSuccess under listingApprovalRc.
        findViewById<android.widget.Button>(R.id.acceptBtn).setOnClickListener {
            approveDisapproveParams.action = "approved"
            findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
            AdminServices(listingApprovalRc, this).approveDisapproveListingRequest(user?.token,
                    currentListing.id.toString(), approveDisapproveParams)
        }

        // Reject only sets the action. The request is sent from onReasonSubmitted once the dialog
        // returns a reason.
        findViewById<TextView>(R.id.rejectBtn).setOnClickListener {
            approveDisapproveParams.action = "disapproved"
            DisapprovalReasonDialog(this, this).show()
        }
        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Runs when the showroom profile arrives. The bottom bar appears only for a single listing
     * opened normally, not from ads requests, not from the splash and not in list mode. It then
     * overwrites the store name that setData set with the profile's name for the locale.
     */
    private fun setShowroomInfo(data: Showroom) {
        if (!startedFromAdsRequests && !startedFromSplash) {
            if (intent.getIntExtra("positionPassKey", -1) == -1) {
                findViewById<ConstraintLayout>(R.id.bottomNav).visibility = View.VISIBLE
            }
        }
        if (helper.locale == "en") {
            findViewById<TextView>(R.id.storeNameTv).text = data.name
        } else {
            findViewById<TextView>(R.id.storeNameTv).text = data.arabicName
        }
        findViewById<TextView>(R.id.showroomNumberTv).text = data.showroomNo

        findViewById<TextView>(R.id.openingHoursTv).text = data.hours

        // Opens a maps query built from the showroom's latitude and longitude, with its name as
        // the label, through ACTION_VIEW.
        findViewById<ConstraintLayout>(R.id.locationContainer).setOnClickListener {
            val uri = "http://maps.google.com/maps?q=loc:${data.latitude},${data.longitude} (${data.name})"
            val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri))
            startActivity(intent)
        }
    }

    /**
     * There are three exits. After any approval change in the ads-requests flow it finishes with
     * RESULT_OK. When started from the splash it moves to a home screen chosen by role, with no
     * history. Otherwise it just finishes with the exit animation.
     */
    override fun onBackPressed() {
        if (startedFromAdsRequests && adsDataChanged)  {
            setResult(android.app.Activity.RESULT_OK)
            finish()
            overridePendingTransition(R.anim.hold, R.anim.exit_activity)
        } else {
            if (startedFromSplash) {
                // Dealer roles are checked before Admin, so a user holding both goes to the dealer
                // home. No user, or no matching role, goes to the user home.
                if (user?.roles?.contains("DealerUser") == true || user?.roles?.contains("Dealer") == true) {
                    moveToWithNoHistory(this, DealerHomeActivity::class.java)
                } else if (user?.roles?.contains("Admin") == true) {
                    moveToWithNoHistory(this, AdminHomeActivity::class.java)
                } else {
                    moveToWithNoHistory(this, UserHomeActivity::class.java)
                }
            } else {
                finish()
                overridePendingTransition(R.anim.hold, R.anim.exit_activity)
            }
        }
    }

    override fun onSuccess(requestCode: Int, data: String) {
        if (requestCode == showroomProfileRc) {
            // The showroom profile body is parsed with Gson into a Showroom.
            val showroom = Gson().fromJson(data, Showroom::class.java)
            setShowroomInfo(showroom)
        } else if (requestCode == listingApprovalRc) {
            // Approval reply: shows the server's message field, marks the data as changed, removes
            // the listing and moves on. JSONObject.get throws JSONException when message is
            // absent.
            val json = JSONObject(data)
            showMessageDialog(this, json.get("message").toString())
            adsDataChanged = true
            findViewById<View>(R.id.loadingView).visibility = View.GONE
            // remove finds the entry through Listing equality.
            allListings.remove(currentListing)
            // With none left, the screen leaves through onBackPressed, which returns RESULT_OK in
            // the ads-requests flow because adsDataChanged is now true.
            if (allListings.size == 0) {
                onBackPressed()
            } else {
                // The position is kept so the next listing takes the removed one's slot. Removing
                // index 1 of 3 shows the former index 2. Removing index 2 of 3 leaves 2 items, so
                // the index wraps to 0.
                if (currentListingPosition < allListings.size) {
                    currentListing = allListings[currentListingPosition]
                } else {
                    currentListingPosition = 0
                    currentListing = allListings[currentListingPosition]
                }
                setData()
            }
        }
    }

    /**
     * Any failed request, including the view-count call, hides the overlay and shows the reason.
     */
    override fun onFailure(requestCode: Int, reason: String) {
        findViewById<View>(R.id.loadingView).visibility = View.GONE
        showMessageDialog(this, reason)
    }

    /**
     * Called by the dialog with the entered reason. It sends the disapproval action set by the
     * reject click and follows the same reply path as approval.
     */
    override fun onReasonSubmitted(reason: String) {
        approveDisapproveParams.reason = reason
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        AdminServices(listingApprovalRc, this).approveDisapproveListingRequest(user?.token,
                currentListing.id.toString(), approveDisapproveParams)
    }

    private fun setLabels() {
        // helper is initialised first; every label after it is looked up by translation key.
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("details")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.labelEssentialInfo).text = helper.getTranslation("essential_info")
        findViewById<TextView>(R.id.labelYear).text = helper.getTranslation("year")
        findViewById<TextView>(R.id.labelMileage).text = helper.getTranslation("mileage")
        findViewById<TextView>(R.id.labelCylinders).text = helper.getTranslation("cylinders")
        findViewById<TextView>(R.id.labelTransmission).text = helper.getTranslation("transmission")
        findViewById<TextView>(R.id.labelType).text = helper.getTranslation("type")
        findViewById<TextView>(R.id.labelDoors).text = helper.getTranslation("doors")
        findViewById<TextView>(R.id.labelColor).text = helper.getTranslation("color")
        findViewById<TextView>(R.id.labelFuel).text = helper.getTranslation("fuel")
        findViewById<TextView>(R.id.labelFeatures).text = helper.getTranslation("features")
        findViewById<TextView>(R.id.labelMoreInfo).text = helper.getTranslation("more_info")
        findViewById<TextView>(R.id.labelDealerInfo).text = helper.getTranslation("dealer_info")
        findViewById<TextView>(R.id.labelStoreName).text = helper.getTranslation("store_name")
        findViewById<TextView>(R.id.labelLocation).text = helper.getTranslation("location")
        findViewById<TextView>(R.id.labelShowroomNumber).text = helper.getTranslation("showroom#")
        findViewById<TextView>(R.id.labelOpeningHours).text = helper.getTranslation("opening_hours")
        findViewById<TextView>(R.id.shareTv).text = helper.getTranslation("share")
        findViewById<TextView>(R.id.callNowTv).text = helper.getTranslation("call_now")
        findViewById<TextView>(R.id.messageTv).text = helper.getTranslation("message")
        findViewById<android.widget.Button>(R.id.acceptBtn).text = helper.getTranslation("accept")
        findViewById<TextView>(R.id.rejectBtn).text = helper.getTranslation("reject")
    }

    companion object {
        /**
         * Single-listing mode: no position extra is written, so onCreate reads -1 and expects one
         * Listing under dataPassKey.
         */
        fun newInstance(context: Context, listing: Listing, startedFromSplash: Boolean = false): Intent {
            val intent = Intent(context, ListingDetailsActivity::class.java)
            intent.putExtra("dataPassKey", listing)
            intent.putExtra("startedFromSplashPassKey", startedFromSplash)
            return intent
        }

        /**
         * List mode always writes a position, so onCreate shows the accept and reject buttons even
         * when startedFromAdsRequests is false; position must be a valid index into listings.
         */
        fun newInstance(context: Context, listings: ArrayList<Listing>, position: Int, startedFromAdsRequests: Boolean = false, startedFromSplash: Boolean = false): Intent {
            val intent = Intent(context, ListingDetailsActivity::class.java)
            intent.putParcelableArrayListExtra("dataPassKey", listings)
            intent.putExtra("positionPassKey", position)
            intent.putExtra("extraDataPassKey", startedFromAdsRequests)
            intent.putExtra("startedFromSplashPassKey", startedFromSplash)
            return intent
        }
    }
}

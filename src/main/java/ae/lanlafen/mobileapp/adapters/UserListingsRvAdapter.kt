/*
 * Drives a RecyclerView that shows car listings as cards, optionally topped by a showroom info
 * header, with extra rows for a loading indicator or an empty result. Row positions are mapped
 * onto the listings list, shifted by one when a showroom is given, because the header occupies
 * position 0. The loading row is a blank Listing that startLoading appends to the same list and
 * stopLoading removes, so the two calls must be paired. Favourite icons read the local Room
 * favourites table, which is toggled only after the server confirms the change; the header offers
 * an admin-only logo deletion.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.getDeviceWidth
import ae.lanlafen.mobileapp.helpers.getPriceWithCommas
import ae.lanlafen.mobileapp.helpers.getStringFromArrayList
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.interfaces.ListingClickListener
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.Showroom
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.FavDao
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.admin.AdminServices
import ae.lanlafen.mobileapp.services.user.UserServices
import ae.lanlafen.mobileapp.ui.ShowroomProfileActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.chahinem.pageindicator.PageIndicator
import de.hdodenhof.circleimageview.CircleImageView

class UserListingsRvAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    internal val activity: AppCompatActivity
    /**
     * The caller's list object itself, not a copy: startLoading and stopLoading add and remove the
     * placeholder on it, so the caller sees those changes too.
     */
    private val listings: ArrayList<Listing>
    /**
     * When false, each card hides its store-name strip, for example when the list already belongs
     * to a single showroom.
     */
    private val showTopContainers: Boolean
    private val showroom: Showroom?
    private var isLoaderVisible = false
    private val listingCallback: ListingClickListener
    private val helper: TranslationsHelper
    private val showroomUuid: String?
    private val dealerId: String?
    private val viewTypeListing = 1
    private val viewTypeShowroomInfoHeader = 2
    private val viewTypeNoResult = 3
    private val viewTypeLoading = 4
    /**
     * Only displayed as the offers count in the header; it is not derived from listings.size.
     */
    private val listingsCount: Int
    /**
     * Read on every card bind to pick the favourite icon, and written when a favourite toggle
     * succeeds on the server.
     */
    internal val favDao: FavDao
    /**
     * The logged-in user, read once when the adapter is built; null makes the favourite button
     * show a login prompt, and the role list gates the header's delete button.
     */
    private val user: User?

    constructor(activity: AppCompatActivity,
                listingCallback: ListingClickListener,
                listings: ArrayList<Listing>,
                showTopContainers: Boolean = true,
                showroom: Showroom? = null,
                showroomUuid: String? = null,
                dealerId: String? = null,
                listingsCount: Int = 0) {
        this.listingCallback = listingCallback
        this.activity = activity
        this.listings = listings
        this.showTopContainers = showTopContainers
        this.helper = TranslationsHelper.getInstance(activity)
        this.showroom = showroom
        this.showroomUuid = showroomUuid
        this.dealerId = dealerId
        this.listingsCount = listingsCount
        favDao = LanlafenDb.getInstance(activity).favDao()
        user = LanlafenDb.getInstance(activity).userDao().getLoggedInUser()

    }

    /**
     * The row kind comes entirely from getItemViewType, so a new row kind needs a constant, a
     * branch here and a case there.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == viewTypeListing) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.li_user_listings, parent, false)
            viewHolder = ViewHolder(itemView)
        } else if (viewType == viewTypeShowroomInfoHeader) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.li_showroom_info, parent, false)
            viewHolder = ShowroomInfoViewHolder(itemView)
        } else if (viewType == viewTypeLoading) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.li_loading, parent, false)
            viewHolder = LoadingViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.li_no_results, parent, false)
            viewHolder = NoResultsViewHolder(itemView)
        }
        return viewHolder
    }

    /**
     * Header first, then the loader, which sits on the last row. Example without a showroom and
     * three real listings plus the placeholder: size 4, loader at position 3. With a showroom, the
     * header shifts it to position 4, which equals listings.size.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0 && showroom != null)
            return viewTypeShowroomInfoHeader
        return if (isLoaderVisible)
            if (position == listings.size - (if (showroom == null) 1 else 0))
                viewTypeLoading
            else
                if (listings.size == 0) viewTypeNoResult else viewTypeListing
        else
            if (listings.size == 0) viewTypeNoResult else viewTypeListing
    }

    /**
     * An empty list still yields one row, which getItemViewType turns into the header when a
     * showroom is set, otherwise into the no-results row. Otherwise there is one row per entry,
     * plus one for the header.
     */
    override fun getItemCount(): Int {
        return if (listings.size == 0) 1 else listings.size + if (showroom == null) 0 else 1
    }

    /**
     * Appends a blank Listing as the loading-row placeholder so getItemCount grows by one, except
     * on an empty list without a header, where the loader takes the no-results row's place.
     */
    fun startLoading() {
        isLoaderVisible = true
        listings.add(Listing())
        // Example without a showroom: the list was empty, so the single no-results row at position
        // 0 becomes the loader in place. With two listings the size becomes 3 and a row is
        // inserted at position 2.
        if (listings.size == 1 && showroom == null) notifyItemChanged(0)
        else notifyItemInserted(listings.size - (if (showroom == null) 1 else 0))
    }

    fun stopLoading() {
        // Guarded by the flag so only the placeholder appended by startLoading is removed, never a
        // real listing. Its row is one further down when the showroom header is shown.
        if (isLoaderVisible) {
            isLoaderVisible = false
            // The placeholder is always the last entry because startLoading appends it at the end.
            val position = listings.size - 1
            val item = listings[position]
            listings.remove(item)
            // Mirrors startLoading: emptying the list without a header turns the loader row back
            // into the no-results row instead of removing it, since getItemCount stays at 1.
            if (listings.size == 0 && showroom == null) notifyItemChanged(0)
            else notifyItemRemoved(position + if (showroom == null) 0 else 1)
        }

    }

    /**
     * The header row takes position 0, so listing rows are read one index earlier when a showroom
     * is set; loading and no-results rows need no data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.setData(listings[if (showroom != null) position - 1 else position])
        } else if (holder is ShowroomInfoViewHolder) {
            holder.setData(showroom!!)
        }
    }

    /**
     * Binds one listing card; each bind resets every view, because a recycled holder keeps the
     * state of the listing it showed before.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val topContainer: ConstraintLayout
        private val storeNameTv: TextView
        private val viewStoreTv: TextView
        private val imagesVp: ViewPager
        private val featuredTv: TextView
        private val soldTv: TextView
        private val labelCalledOn: TextView
        private val callLogsTv: TextView
        private val callLogsContainer: ConstraintLayout
        private val imagesVpIndicator: PageIndicator
        private val priceTv: TextView
        private val favIv: ImageView
        private val callIv: ImageView
        private val messageIv: ImageView
        private val titleTv: TextView
        private val yearTv: TextView
        private val mileageTv: TextView
        private val locationTv: TextView
        private val typeTv: TextView
        private val labelYear: TextView
        private val labelMillage: TextView
        private val labelLocation: TextView
        private val labelType: TextView
        private val moreTv: TextView
        internal val counterTv: TextView
        private val moreDetail: ConstraintLayout

        init {
            topContainer = itemView.findViewById(R.id.topContainer)
            storeNameTv = itemView.findViewById(R.id.storeNameTv)
            viewStoreTv = itemView.findViewById(R.id.viewStoreTv)
            imagesVp = itemView.findViewById(R.id.imagesVp)
            featuredTv = itemView.findViewById(R.id.featuredTv)
            soldTv = itemView.findViewById(R.id.soldTv)
            labelCalledOn = itemView.findViewById(R.id.labelCalledOn)
            callLogsTv = itemView.findViewById(R.id.callLogsTv)
            callLogsContainer = itemView.findViewById(R.id.callLogsContainer)
            imagesVpIndicator = itemView.findViewById(R.id.imagesVpIndicator)
            priceTv = itemView.findViewById(R.id.priceTv)
            favIv = itemView.findViewById(R.id.favIv)
            callIv = itemView.findViewById(R.id.callIv)
            messageIv = itemView.findViewById(R.id.messageIv)
            titleTv = itemView.findViewById(R.id.titleTv)
            yearTv = itemView.findViewById(R.id.yearTv)
            mileageTv = itemView.findViewById(R.id.mileageTv)
            locationTv = itemView.findViewById(R.id.locationTv)
            typeTv = itemView.findViewById(R.id.typeTv)
            labelYear = itemView.findViewById(R.id.labelYear)
            labelMillage = itemView.findViewById(R.id.labelMileage)
            labelLocation = itemView.findViewById(R.id.labelLocation)
            labelType = itemView.findViewById(R.id.labelType)
            moreTv = itemView.findViewById(R.id.moreTv)
            counterTv = itemView.findViewById(R.id.counterTv)
            moreDetail = itemView.findViewById(R.id.moreDetail)

        }

        fun setData(listing: Listing) {
            topContainer.visibility = if (showTopContainers) View.VISIBLE else View.GONE
            topContainer.setOnClickListener { listingCallback.onViewStoreClicked(listing) }


            imagesVp.adapter = ImagesVpAdapter(activity, listing, listingCallback)
            // Sizes the image pager to a 4:3 frame from the screen width, e.g. a width of 1080
            // gives a height of 810.
            imagesVp.layoutParams.height = (getDeviceWidth(activity) / 1.33333333).toInt()
            imagesVpIndicator.attachTo(imagesVp)
            callLogsTv.text = listing.callLogCreatedAt

            // A sold listing shows the sold badge and never the featured badge; otherwise any
            // nonzero featured value shows the featured badge.
            if (listing.sold == true) {
                featuredTv.visibility = View.GONE
                soldTv.visibility = View.VISIBLE
            } else {
                soldTv.visibility = View.GONE

                if (listing.featured == 0) {
                    featuredTv.visibility = View.GONE
                } else {
                    featuredTv.visibility = View.VISIBLE
                }
            }

            // The "called on" row appears only when the listing carries a call-log time.
            callLogsContainer.visibility = if (listing.callLogCreatedAt.isNullOrEmpty()) View.GONE else View.VISIBLE

            featuredTv.text = helper.getTranslation("featured")

            // English puts the currency label before the amount and uses the English showroom
            // name; any other locale reverses the order and uses the Arabic name.
            if (helper.locale == "en") {
                priceTv.text = activity.getString(R.string.price_place_holder, helper.getTranslation("aed"), getPriceWithCommas(listing.price))
                storeNameTv.text = listing.showroomName
            } else {
                priceTv.text = activity.getString(R.string.price_place_holder, getPriceWithCommas(listing.price), helper.getTranslation("aed"))
                storeNameTv.text = listing.showroomNameArabic
            }
            locationTv.text = listing.locationLan?.getValue(helper)
            typeTv.text = listing.type?.getValue(helper)
            // The title is built from make, model, year and the tags joined by
            // getStringFromArrayList, each localised through the helper.
            titleTv.text = activity.getString(R.string.title_place_holder, listing.make?.getValue(helper), listing.model?.getValue(helper), listing.year, getStringFromArrayList(listing.tags!!, helper))
            yearTv.text = listing.year.toString()
            mileageTv.text = getPriceWithCommas(listing.mileage)

            // Presence of a row in the local favourites table decides the icon; nothing here asks
            // the server.
            if (favDao.getFavById(listing.id) == null) {
                favIv.setImageResource(R.drawable.ic_fav_off)
            } else {
                favIv.setImageResource(R.drawable.ic_fav_on)
            }

            // The server request toggles the favourite; the local table is flipped only in
            // onSuccess, so a failed request leaves both icon and table unchanged.
            favIv.setOnClickListener {
                if (user != null) {
                    UserServices(0, object : Result {
                        override fun onSuccess(requestCode: Int, data: String) {
                            // The local entry is added if absent or removed if present, so the
                            // local state follows the toggle and not any value returned by the
                            // server.
                            if (favDao.getFavById(listing.id) == null) {
                                favDao.addToFavs(listing)
                            } else {
                                favDao.removeFromFavs(listing)
                            }
                            // Rebinds every row so that all cards showing this listing pick up the
                            // new icon.
                            notifyDataSetChanged()
                        }

                        override fun onFailure(requestCode: Int, reason: String) {

                        }

                    }).addRemoveFav(user.token, listing.id.toString())
                } else {
                    showToast(activity, helper.getTranslation("need_login"))
                }
            }

            // Sold listings are dimmed, and the call and message listeners are attached only for
            // unsold ones; a recycled row drops those of the listing it showed before.
            if (listing.sold == true) {
                callIv.alpha = 0.5f
                messageIv.alpha = 0.5f
                callIv.setOnClickListener(null)
                messageIv.setOnClickListener(null)
            } else {
                callIv.alpha = 1f
                messageIv.alpha = 1f

                callIv.setOnClickListener { listingCallback.onCallClicked(listing) }

                messageIv.setOnClickListener { listingCallback.onMessageClicked(listing) }
            }

            // Both the "more" label and the details area open the full listing through the same
            // callback.
            moreTv.setOnClickListener { listingCallback.onListingClicked(listing) }
            moreDetail.setOnClickListener { listingCallback.onListingClicked(listing) }
            // The counter starts on the first image and counts from 1 rather than 0.
            counterTv.text = "1/" + listing.images!!.size

            // Counter and dots appear only when there are at least two images; INVISIBLE keeps
            // their space so the card layout does not shift.
            if (listing.images != null && listing.images!!.size > 1) {
                counterTv.visibility = View.VISIBLE
                imagesVpIndicator.visibility = View.VISIBLE
            } else {
                counterTv.visibility = View.INVISIBLE
                imagesVpIndicator.visibility = View.INVISIBLE
            }
            imagesVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // The pager reports a zero-based page, hence the +1: page index 2 of five images
                // shows "3/5".
                override fun onPageSelected(position: Int) {
                    counterTv.text = (position + 1).toString() + "/" + listing.images!!.size
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

            // Static labels are translated on each bind through the same helper used for the data
            // text.
            viewStoreTv.text = helper.getTranslation("view_store")
            labelYear.text = helper.getTranslation("year")
            labelMillage.text = helper.getTranslation("mileage")
            labelLocation.text = helper.getTranslation("location")
            labelType.text = helper.getTranslation("type")
            moreTv.text = helper.getTranslation("more")
            soldTv.text = helper.getTranslation("sold")
            labelCalledOn.text = helper.getTranslation("called_on")
        }
    }

    /**
     * The message is set once when the holder is created, since this row shows no listing data.
     */
    inner class NoResultsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val noResultsTv: TextView

        init {
            noResultsTv = itemView.findViewById(R.id.noResultsTv)
            noResultsTv.text = helper.getTranslation("oops,_no_results-matching_your_search")
        }
    }

    /**
     * The loading layout needs no binding, so the holder only wraps the inflated view.
     */
    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Binds the header row from the Showroom passed to the adapter, looking its views up on each
     * bind.
     */
    inner class ShowroomInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(info: Showroom) {

            Glide.with(activity).load(info.image).into(itemView.findViewById<CircleImageView>(R.id.logoIv))
            if (helper.locale == "en"){
                itemView.findViewById<TextView>(R.id.storeNameTv).text = info.name
            }
            else{
                itemView.findViewById<TextView>(R.id.storeNameTv).text = info.arabicName
            }
            itemView.findViewById<TextView>(R.id.locationTv).text=info.locationLan.getValue(helper)
            itemView.findViewById<TextView>(R.id.showroomNumberTv).text=info.showroomNo
            itemView.findViewById<TextView>(R.id.hoursTv).text=info.hours
            // The delete button shows only for a user whose roles contain "Admin" and only when
            // the current image is not the no_avatar placeholder, so there is a logo to delete.
            itemView.findViewById<TextView>(R.id.deleteLogoBtn).visibility = if (user?.roles?.contains("Admin") == true && !info.image.contains("no_avatar")) View.VISIBLE else View.GONE
            // Opens the showroom profile for showroomUuid, passing an empty string when it is
            // null.
            itemView.findViewById<TextView>(R.id.moreTv).setOnClickListener { moveTo(activity , ShowroomProfileActivity.newInstance(activity, showroomUuid ?: "", true)) }
            itemView.findViewById<TextView>(R.id.deleteLogoBtn).setOnClickListener {
                // Show the placeholder right away and restore the old logo if removal fails
                Glide.with(activity).load("https://api-staging.carmarket.example/img/no_avatar.png").into(itemView.findViewById<CircleImageView>(R.id.logoIv))
                val adminServices = AdminServices(-1, object : Result {
                    override fun onSuccess(requestCode: Int, data: String) {

                    }

                    override fun onFailure(requestCode: Int, reason: String) {
                        Glide.with(activity).load(info.image).into(itemView.findViewById<CircleImageView>(R.id.logoIv))
                        showToast(activity, reason)
                    }

                })
                // Removal targets dealerId, with an empty string when none was given; only
                // onFailure changes the view, restoring the logo and showing the reason.
                adminServices.removeDealerAvatar(user?.token, dealerId ?: "")
            }

            // The offers figure is the listingsCount passed to the constructor, independent of how
            // many listings are loaded.
            itemView.findViewById<TextView>(R.id.offersTv).text = listingsCount.toString()
            itemView.findViewById<TextView>(R.id.deleteLogoBtn).text = helper.getTranslation("delete")
            itemView.findViewById<TextView>(R.id.labelOpeningHours).text = helper.getTranslation("opening_hours")
            itemView.findViewById<TextView>(R.id.labelLocation).text = helper.getTranslation("location")
            itemView.findViewById<TextView>(R.id.labelShowroomNumber).text = helper.getTranslation("showroom")
            itemView.findViewById<TextView>(R.id.labelOffers).text = helper.getTranslation("offers")
            itemView.findViewById<TextView>(R.id.moreTv).text = helper.getTranslation("more")
        }

    }

}

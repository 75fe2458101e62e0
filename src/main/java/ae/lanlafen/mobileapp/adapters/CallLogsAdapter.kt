/*
 * Shows a paged list of call-log entries in a RecyclerView, each with an image pager, price,
 * details, a favourite toggle and a delete action. The adapter shares the mutable listings list
 * with its caller. startLoading and stopLoading append and remove a placeholder entry at the end,
 * which getItemViewType renders as a loading row, and an empty list renders as a single no-results
 * row. Only listing rows are bound with data. Their favourite and delete buttons call UserServices
 * and, on success, update the local Room favourites table or the list and then redraw every row.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.getDeviceWidth
import ae.lanlafen.mobileapp.helpers.getPriceWithCommas
import ae.lanlafen.mobileapp.helpers.getStringFromArrayList
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.interfaces.ListingClickListener
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.FavDao
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.user.UserServices
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chahinem.pageindicator.PageIndicator

/**
 * The listings reference is shared, not copied, so the caller's additions and this adapter's
 * removals act on the same list, and the caller must notify the adapter for its own changes.
 */
class CallLogsAdapter(
    private val activity: AppCompatActivity,
    private val listingCallback: ListingClickListener,
    var listings: ArrayList<Listing>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * True only between startLoading and stopLoading, while the last element of listings is the
     * placeholder rather than real data.
     */
    private var isLoaderVisible = false
    private val helper = TranslationsHelper.getInstance(activity)

    /**
     * These three codes are all getItemViewType returns; onCreateViewHolder treats any code other
     * than listing or loading as no-results.
     */
    private val viewTypeListing = 1
    private val viewTypeNoResult = 2
    private val viewTypeLoading = 3

    private val favDao: FavDao
    private val user: User?

    init {
        favDao = LanlafenDb.getInstance(activity).favDao()
        user = LanlafenDb.getInstance(activity).userDao().getLoggedInUser()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // A viewType of 2 or any unknown value falls through to the no-results layout.
        if (viewType == viewTypeListing) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.li_call_logs, parent, false)
            holder = ViewHolder(view)
        } else if (viewType == viewTypeLoading) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.li_loading, parent, false)
            holder = LoadingViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.li_no_results, parent, false)
            holder = NoResultsViewHolder(view)
        }
        return holder
    }

    /**
     * With the loader on, the placeholder sits at the last index, so for example with three real
     * entries plus the placeholder, positions 0 to 2 are listings and 3 is loading. When the list
     * is empty, the single row counted by getItemCount is the no-results row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isLoaderVisible) {
            if (position == listings.size - 1) {
                viewTypeLoading
            } else {
                if (listings.size == 0) viewTypeNoResult else viewTypeListing
            }
        } else {
            if (listings.size == 0) viewTypeNoResult else viewTypeListing
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one row so the no-results view can be shown; otherwise the
        // count includes the loading placeholder when present.
        return if (listings.size == 0) 1 else listings.size
    }

    fun startLoading() {
        isLoaderVisible = true
        // Placeholder entry shown as the loading row
        listings.add(Listing())
        // The placeholder is a real list element, so the item count and positions include it until
        // stopLoading removes it. On an empty list it takes the no-results row's place.
        if (listings.size == 1) notifyItemChanged(0) else notifyItemInserted(listings.size - 1)
    }

    /**
     * Does nothing unless startLoading ran first, so repeated calls cannot remove a real entry
     * from the end.
     */
    fun stopLoading() {
        if (isLoaderVisible) {
            isLoaderVisible = false
            // The placeholder is always the last element because startLoading appended it there.
            val position = listings.size - 1
            val listing = listings[position]
            listings.remove(listing)
            // An emptied list shows its no-results row in the loader's place.
            if (listings.size == 0) notifyItemChanged(0) else notifyItemRemoved(position)
        }
    }

    /**
     * Loading and no-results holders carry fixed content, so only listing rows need binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.setData(listings[position])
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val topContainer: ConstraintLayout = itemView.findViewById(ae.lanlafen.app.R.id.topContainer)
        private val storeNameTv: TextView = itemView.findViewById(ae.lanlafen.app.R.id.storeNameTv)
        private val viewStoreTv: TextView = itemView.findViewById(R.id.viewStoreTv)
        private val imagesVp: ViewPager = itemView.findViewById(ae.lanlafen.app.R.id.imagesVp)
        private val callLogsTv: TextView = itemView.findViewById(R.id.callLogsTv)
        private val labelCalledOn: TextView = itemView.findViewById(R.id.labelCalledOn)
        private val imagesVpIndicator: PageIndicator =
                itemView.findViewById(ae.lanlafen.app.R.id.imagesVpIndicator)
        private val priceTv: TextView = itemView.findViewById(ae.lanlafen.app.R.id.priceTv)
        private val favIv: ImageView = itemView.findViewById(ae.lanlafen.app.R.id.favIv)
        private val deleteIv: ImageView = itemView.findViewById(R.id.deleteIv)
        private val titleTv: TextView = itemView.findViewById(ae.lanlafen.app.R.id.titleTv)
        private val yearTv: TextView = itemView.findViewById(ae.lanlafen.app.R.id.yearTv)
        private val millageTv: TextView = itemView.findViewById(ae.lanlafen.app.R.id.mileageTv)
        private val locationTv: TextView = itemView.findViewById(ae.lanlafen.app.R.id.locationTv)
        private val postedTv: TextView = itemView.findViewById(ae.lanlafen.app.R.id.postedTv)
        private val labelYear: TextView = itemView.findViewById(ae.lanlafen.app.R.id.labelYear)
        private val labelMillage: TextView = itemView.findViewById(ae.lanlafen.app.R.id.labelMileage)
        private val labelLocation: TextView = itemView.findViewById(ae.lanlafen.app.R.id.labelLocation)
        private val labelPosted: TextView = itemView.findViewById(ae.lanlafen.app.R.id.labelPosted)
        private val moreTv: TextView = itemView.findViewById(ae.lanlafen.app.R.id.moreTv)
        val counterTv: TextView = itemView.findViewById(ae.lanlafen.app.R.id.counterTv)
        private val moreDetail: ConstraintLayout = itemView.findViewById(R.id.moreDetail)
        @SuppressLint("SetTextI18n")
        fun setData(listing: Listing) {
            topContainer.setOnClickListener { listingCallback.onViewStoreClicked(listing) }

            val adapter = ImagesVpAdapter(activity, listing, listingCallback)
            imagesVp.adapter = adapter

            // Keep the image pager at a 4:3 aspect ratio of the screen width
            val params = imagesVp.layoutParams
            // For a device width of 1080 px this gives a height of 810 px.
            params.height = (activity.getDeviceWidth() / 1.33333333).toInt()

            imagesVpIndicator.attachTo(imagesVp)

            callLogsTv.text = listing.callLogCreatedAt

            // English puts the currency label before the number and uses the English showroom
            // name. Every other locale swaps the two format arguments and uses the Arabic name.
            if (helper.locale == "en") {
                priceTv.text = activity.getString(
                    R.string.price_place_holder,
                    helper.getTranslation("aed"),
                    getPriceWithCommas(listing.price)
                )
                storeNameTv.text = listing.showroomName
            } else {
                priceTv.text = activity.getString(
                        R.string.price_place_holder,
                        getPriceWithCommas(listing.price),
                        helper.getTranslation("aed"),
                )
                storeNameTv.text = listing.showroomNameArabic
            }
            // Null location, make or model leaves the text empty or formatted with null, since the
            // safe calls pass null through.
            locationTv.text = listing.locationLan?.getValue(helper)
            titleTv.text = activity.getString(R.string.title_place_holder,
                listing.make?.getValue(helper),
                listing.model?.getValue(helper),
                listing.year,
                getStringFromArrayList(listing.tags!!, helper))

            yearTv.text = listing.year.toString()
            millageTv.text = getPriceWithCommas(listing.mileage)

            // Strips the substring "ute" from the stored text, so "5 minutes ago" becomes "5 mins
            // ago".
            postedTv.text = listing.createdAt?.replace("ute", "")

            // The icon reflects the local Room favourites table, not the server, so the two stay
            // in step only through the success callback below.
            if (favDao.getFavById(listing.id) == null) {
                favIv.setImageResource(R.drawable.ic_fav_off)
            } else {
                favIv.setImageResource(R.drawable.ic_fav_on)
            }
            favIv.setOnClickListener {
                if (user != null) {
                    // The server toggles the favourite, and the local row is then flipped
                    // according to whether it currently exists. A failure leaves both the table
                    // and the icon unchanged.
                    val services = UserServices(0, object : Result {
                        override fun onSuccess(requestCode: Int, data: String) {
                            if (favDao.getFavById(listing.id) == null) {
                                favDao.addToFavs(listing)
                            } else {
                                favDao.removeFromFavs(listing)
                            }
                            // Redraws every row so that each favourite icon is rebound from the
                            // updated table.
                            notifyDataSetChanged()
                        }

                        override fun onFailure(requestCode: Int, reason: String) {}
                    })
                    services.addRemoveFav(user.token, listing.id.toString())
                } else activity.showToast(helper.getTranslation("need_login"))
            }
            deleteIv.setOnClickListener {
                // The request is sent even with no logged-in user, in which case the token passed
                // is null. On success the entry is removed from the shared list; on failure the
                // server's reason is shown in a dialog.
                val services = UserServices(0, object : Result {
                    override fun onSuccess(requestCode: Int, data: String) {
                        listings.remove(listing)
                        notifyDataSetChanged()
                    }
                    override fun onFailure(requestCode: Int, reason: String) {
                        activity.showMessageDialog(reason)
                    }
                })
                services.deleteCallLog(user?.token, listing.callLogId)
            }
            moreTv.setOnClickListener { listingCallback.onListingClicked(listing) }
            moreDetail.setOnClickListener { listingCallback.onListingClicked(listing) }

            // The counter starts at page one, for example 1/4 for four images.
            counterTv.text = "1/" + listing.images!!.size
            if (listing.images!!.size == 1) {
                // INVISIBLE rather than GONE keeps the counter and indicator's space in the
                // layout, so single-image rows align with the others.
                counterTv.visibility = View.INVISIBLE
                imagesVpIndicator.visibility = View.INVISIBLE

            } else {
                counterTv.visibility = View.VISIBLE
                imagesVpIndicator.visibility = View.VISIBLE
            }
            imagesVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    // Converts the zero-based page index to a one-based counter, so selecting the
                    // third of four images shows 3/4.
                    counterTv.text = "${position + 1}/${listing.images!!.size}"
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

            // Static labels are re-translated on each bind, so they follow the TranslationsHelper
            // locale current at bind time.
            viewStoreTv.text = helper.getTranslation("view_store")
            labelCalledOn.text = helper.getTranslation("called_on")
            labelYear.text = helper.getTranslation("year")
            labelMillage.text = helper.getTranslation("mileage")
            labelLocation.text = helper.getTranslation("location")
            labelPosted.text = helper.getTranslation("posted")
            moreTv.text = helper.getTranslation("more")
        }
    }

    inner class NoResultsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val noResultsTv: TextView = itemView.findViewById(R.id.noResultsTv)

        /**
         * The no-results text does not depend on any listing, so it is set once when the holder is
         * created.
         */
        init {
            noResultsTv.text = helper.getTranslation("oops,_no_results-matching_your_search")
        }
    }

    /**
     * Holds only the inflated loading layout; there is nothing to bind.
     */
    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

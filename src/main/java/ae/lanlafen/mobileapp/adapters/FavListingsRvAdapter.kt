/*
 * Shows listings in a RecyclerView as listing cards, with a no-results row when the list is empty
 * and an optional loading row at the end. The loading row is backed by a blank Listing that
 * startLoading appends and stopLoading removes, so getItemCount and getItemViewType both read the
 * same list. Items added while the loader is shown must therefore go in only after stopLoading, or
 * the placeholder would no longer be last. ViewHolder fills each card from a Listing, orders price
 * and store name by locale, and passes clicks to the ListingClickListener. Favourite taps go to
 * the server first, and only on success change the Room favourites table and, on removal, this
 * list.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.getDeviceWidth
import ae.lanlafen.mobileapp.helpers.getPriceWithCommas
import ae.lanlafen.mobileapp.helpers.getStringFromArrayList
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.interfaces.ListingClickListener
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.FavDao
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.user.UserServices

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
 * listings is changed in place by startLoading, stopLoading and a successful unfavourite, so the
 * list passed in by the caller sees the same changes.
 */
class FavListingsRvAdapter(private val activity: AppCompatActivity, private val listingCallback: ListingClickListener, var listings: ArrayList<Listing>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * True between startLoading and stopLoading; while it is set, the last element of listings is
     * the placeholder, not a real listing.
     */
    private var isLoaderVisible = false
    private val helper: TranslationsHelper = TranslationsHelper.getInstance(activity)
    /**
     * These values are returned by getItemViewType and matched in onCreateViewHolder, where any
     * value other than listing or loading creates the no-results holder.
     */
    private val viewTypeListing = 1
    private val viewTypeNoResult = 2
    private val viewTypeLoading = 3
    /**
     * Used both to pick each card's heart icon and to record a toggle after the server accepts it.
     */
    val favDao: FavDao = LanlafenDb.getInstance(activity).favDao()
    /**
     * Read once when the adapter is built, so a later login or logout is not seen by this adapter;
     * when null, a heart tap only shows a toast.
     */
    private val user: User? = LanlafenDb.getInstance(activity).userDao().loggedInUser

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeListing) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.li_user_listings, parent, false)
            ViewHolder(v)
        } else if (viewType == viewTypeLoading) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.li_loading, parent, false)
            LoadingViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.li_no_results, parent, false)
            NoResultsViewHolder(v)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isLoaderVisible) {
            // On an otherwise empty list the placeholder is row 0 and size is 1, so position 0 is
            // matched here as the loading row before the no-results check.
            if (position == listings.size - 1) {
                viewTypeLoading
            } else if (listings.size == 0) {
                viewTypeNoResult
            } else {
                viewTypeListing
            }
        } else {
            if (listings.size == 0) {
                viewTypeNoResult
            } else {
                viewTypeListing
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one row, the no-results row: 0 listings give 1 row, 4
        // listings give 4, and a loader placeholder counts among them.
        return listings.size + if (listings.size == 0) 1 else 0
    }

    fun startLoading() {
        isLoaderVisible = true
        // An empty Listing is added only to give the loading row a position. It is never bound as
        // data. On an empty list the loading row takes the no-results row's place.
        listings.add(Listing())
        if (listings.size == 1) notifyItemChanged(0) else notifyItemInserted(listings.size - 1)
    }

    fun stopLoading() {
        // The guard keeps a repeated call, or a call without startLoading, from removing a real
        // listing.
        if (isLoaderVisible) {
            isLoaderVisible = false
            val position = listings.size - 1
            val item: Listing = listings[position]
            listings.remove(item)
            // An emptied list shows its no-results row in the loader's place.
            if (listings.size == 0) notifyItemChanged(0) else notifyItemRemoved(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading and no-results rows carry no data per position; the no-results text is set once
        // when its holder is created.
        if (holder is ViewHolder) {
            holder.setData(listings.get(position))
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val topContainer = itemView.findViewById<ConstraintLayout>(ae.lanlafen.app.R.id.topContainer)
        private val storeNameTv = itemView.findViewById<TextView>(ae.lanlafen.app.R.id.storeNameTv)
        private val viewStoreTv = itemView.findViewById<TextView>(R.id.viewStoreTv)
        private val imagesVp = itemView.findViewById<ViewPager>(ae.lanlafen.app.R.id.imagesVp)
        private val featuredTv: TextView = itemView.findViewById(ae.lanlafen.app.R.id.featuredTv)
        private val imagesVpIndicator = itemView.findViewById<PageIndicator>(ae.lanlafen.app.R.id.imagesVpIndicator)
        private val priceTv: TextView = itemView.findViewById(ae.lanlafen.app.R.id.priceTv)
        private val favIv = itemView.findViewById<ImageView>(ae.lanlafen.app.R.id.favIv)
        private val callIv = itemView.findViewById<ImageView>(ae.lanlafen.app.R.id.callIv)
        private val messageIv = itemView.findViewById<ImageView>(ae.lanlafen.app.R.id.messageIv)
        private val titleTv = itemView.findViewById<TextView>(ae.lanlafen.app.R.id.titleTv)
        private val yearTv = itemView.findViewById<TextView>(ae.lanlafen.app.R.id.yearTv)
        private val millageTv = itemView.findViewById<TextView>(ae.lanlafen.app.R.id.mileageTv)
        private val locationTv = itemView.findViewById<TextView>(ae.lanlafen.app.R.id.locationTv)
        private val labelYear = itemView.findViewById<TextView>(ae.lanlafen.app.R.id.labelYear)
        private val labelMillage = itemView.findViewById<TextView>(ae.lanlafen.app.R.id.labelMileage)
        private val labelLocation = itemView.findViewById<TextView>(ae.lanlafen.app.R.id.labelLocation)
        private val moreTv = itemView.findViewById<TextView>(ae.lanlafen.app.R.id.moreTv)
        val counterTv = itemView.findViewById<TextView>(ae.lanlafen.app.R.id.counterTv)
        private val moreDetail = itemView.findViewById<ConstraintLayout>(R.id.moreDetail)

        fun setData(listing: Listing) {

            // Every listener is set again on each bind because holders are recycled and would
            // otherwise act on the listing they showed before.
            topContainer.setOnClickListener {
                listingCallback.onViewStoreClicked(listing)
            }
            //set image pager adapter
            imagesVp.adapter = ImagesVpAdapter(activity, listing, listingCallback)
            // The pager height is set to three quarters of the device width, a 4:3 box; a screen
            // 1080 px wide gives 810.
            val layoutParam = imagesVp.layoutParams
            layoutParam.height =
                (activity.getDeviceWidth() / 1.33333333).toInt()
            imagesVpIndicator.attachTo(imagesVp)

            //check if listing is featured listing and display it accordingly
            featuredTv.visibility = if (listing.featured == 0) View.GONE else View.VISIBLE
            featuredTv.text = helper.getTranslation("featured")

            // Only the en locale puts the currency before the amount and uses showroomName; every
            // other locale puts the amount first and uses showroomNameArabic.
            if (helper.locale == "en") {
                priceTv.text = activity.getString(
                    R.string.price_place_holder,
                    helper.getTranslation("aed"),
                    listing.price.getPriceWithCommas()
                )
                storeNameTv.text = listing.showroomName
            } else {
                priceTv.text = activity.getString(
                    R.string.price_place_holder,
                    listing.price.getPriceWithCommas(),
                    helper.getTranslation("aed")
                )
                storeNameTv.text = listing.showroomNameArabic
            }

            locationTv.text = listing.locationLan?.getValue(helper)
            titleTv.text = activity.getString(
                R.string.title_place_holder,
                listing.make?.getValue(helper),
                listing.model?.getValue(helper),
                listing.year,
                listing.tags!!.getStringFromArrayList(helper)
            )
            yearTv.text = listing.year.toString()
            millageTv.text = listing.mileage.getPriceWithCommas()

            // The heart shows whether the local favourites table holds this id, not a field of the
            // listing.
            if (favDao.getFavById(listing.id) == null) {
                favIv.setImageResource(R.drawable.ic_fav_off)
            } else favIv.setImageResource(R.drawable.ic_fav_on)

            favIv.setOnClickListener {
                if (user != null) {
                    // The local table and this list change only in onSuccess, so a request that
                    // fails leaves the heart and the card as they were.
                    UserServices(0, object : Result {
                        override fun onSuccess(requestCode: Int, data: String) {
                            if (favDao.getFavById(listing.id) == null) {
                                favDao.addToFavs(listing)
                            } else {
                                favDao.removeFromFavs(listing)
                                // Unfavouriting also drops the card, and notifyDataSetChanged then
                                // redraws every row, so positions shift and an emptied list shows
                                // its no-results row.
                                listings.remove(listing)
                            }
                            notifyDataSetChanged()
                        }

                        override fun onFailure(requestCode: Int, reason: String) {

                        }

                    }).addRemoveFav(user?.token, listing.id.toString())
                } else activity.showToast(helper.getTranslation("need_login"))
            }

            //check if listing is sold and handle call and message
            if (listing.sold == true) {
                // A sold listing is dimmed here, and a recycled card drops the call and message
                // listeners of the listing it showed before.
                callIv.alpha = 0.5f
                messageIv.alpha = 0.5f
                callIv.setOnClickListener(null)
                messageIv.setOnClickListener(null)
            } else {
                // Unsold listings get full opacity and their listeners back, undoing what a sold
                // listing left on a recycled card.
                callIv.alpha = 1f
                messageIv.alpha = 1f
                callIv.setOnClickListener {
                    listingCallback.onCallClicked(listing)
                }

                messageIv.setOnClickListener {
                    listingCallback.onMessageClicked(listing)
                }
            }
            moreTv.setOnClickListener {
                listingCallback.onListingClicked(listing)
            }
            moreDetail.setOnClickListener {
                listingCallback.onListingClicked(listing)
            }

            //show counter and update counter
            counterTv.text = "1/${listing.images!!.size}"
            // With a single image the counter and dots are hidden with INVISIBLE, which keeps
            // their space in the layout, so cards stay the same height.
            if (listing.images!!.size == 1) {
                counterTv.visibility = View.INVISIBLE
                imagesVpIndicator.visibility = View.INVISIBLE
            } else {
                counterTv.visibility = View.VISIBLE
                imagesVpIndicator.visibility = View.VISIBLE
            }
            imagesVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    // Page positions start at zero, so selecting the third of five images shows
                    // 3/5.
                    counterTv.text = "${position + 1}/${listing.images!!.size}"
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })

            // Label texts come from TranslationsHelper keys on each bind, so they follow the
            // helper's current language.
            viewStoreTv.text = helper.getTranslation("view_store")

            //translations
            labelYear.text = helper.getTranslation("year")
            labelMillage.text = helper.getTranslation("mileage")
            labelLocation.text = helper.getTranslation("location")
            moreTv.text = helper.getTranslation("more")
        }
    }

    /**
     * The loading layout needs nothing bound, so this holder has no fields.
     */
    inner class LoadingViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    inner class NoResultsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val noResultsTv = itemView.findViewById<TextView>(R.id.noResultsTv)

        init {
            // The message is fixed, so it is set once here rather than in onBindViewHolder.
            noResultsTv.text = helper.getTranslation("oops,_no_results-matching_your_search")
        }
    }
}

/*
 * Feeds a RecyclerView of admin vehicle listings from a caller-supplied list, drawing each entry
 * as a card, plus either a trailing loading spinner or a single no-results row. The list is
 * mutated in place. startLoading appends a blank placeholder Listing and sets isLoaderVisible,
 * getItemViewType then treats the last position as the spinner, and stopLoading removes that last
 * element, so it must run before new listings are appended to the same list. Binding a card fills
 * its text by locale, loads the first image with Glide, and wires two switches that send show/hide
 * and feature requests through DealerInventoryServices with the logged-in user's token, flipping
 * the switch back when a request fails. Other taps on the card go to the caller's
 * ListingClickListener.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.copyToClipboard
import ae.lanlafen.mobileapp.helpers.getDeviceWidth
import ae.lanlafen.mobileapp.helpers.getPriceWithCommas
import ae.lanlafen.mobileapp.helpers.getStringFromArrayList
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.dealer.inventory.DealerInventoryServices
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.android.synthetic.main.li_admin_listings.view.*
import java.util.ArrayList

/**
 * When calledFromAdsRequests is true, the active and featured switches are hidden and the more
 * button reads "view" instead of "edit".
 */
class AdminListingsRvAdapter(
    internal val activity: AppCompatActivity,
    private val listingCallback: ListingClickListener,
    private var listings: ArrayList<Listing>,
    private val calledFromAdsRequests: Boolean = false
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val helper: TranslationsHelper = TranslationsHelper.getInstance(activity)
    /**
     * These view-type codes are returned by getItemViewType and matched in onCreateViewHolder,
     * where any code other than listing or loading falls through to the no-results holder.
     */
    private val viewTypeListing = 1
    private val viewTypeNoResult = 2
    private val viewTypeLoading = 3
    /**
     * While this is true, the last list element is the placeholder added by startLoading, not a
     * real listing.
     */
    var isLoaderVisible = false
    /**
     * The user is read once, when the adapter is built and on the constructing thread. With no
     * logged-in user, the token sent with switch requests is null.
     */
    private val user: User? = LanlafenDb.getInstance(activity).userDao().getLoggedInUser()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == viewTypeListing) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.li_admin_listings, parent, false)
            holder = ViewHolder(v)
        } else if (viewType == viewTypeLoading) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.li_loading, parent, false)
            holder = LoadingViewHolder(v)
        } else {
            val v =
                LayoutInflater.from(parent.context).inflate(R.layout.li_no_results, parent, false)
            holder = NoResultsViewHolder(v)
        }
        return holder
    }

    /**
     * With the loader on and three listings plus the placeholder (size 4), positions 0 to 2 are
     * cards and position 3 is the spinner.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isLoaderVisible) {
            if (position == listings.size - 1)
                viewTypeLoading
            else if (listings.size == 0) viewTypeNoResult else viewTypeListing
        } else if (listings.size == 0) viewTypeNoResult else viewTypeListing
    }

    /**
     * An empty list still reports one row so the no-results view can show. For example, size 0
     * gives 1 row and size 5 gives 5.
     */
    override fun getItemCount(): Int {
        return listings.size + if (listings.size == 0) 1 else 0
    }

    fun startLoading() {
        // Set before adding the placeholder so any rebind triggered by the insert sees the last
        // row as the loader. On an empty list the loader takes the no-results row's place.
        isLoaderVisible = true
        listings.add(Listing())
        if (listings.size == 1) notifyItemChanged(0) else notifyItemInserted(listings.size - 1)
    }

    /**
     * Does nothing unless the loader is showing, so a second call is harmless.
     */
    fun stopLoading() {
        if (isLoaderVisible) {
            isLoaderVisible = false
            val position = listings.size - 1
            val item = listings[position]
            listings.remove(item)
            // An emptied list shows its no-results row in the loader's place.
            if (listings.size == 0) notifyItemChanged(0) else notifyItemRemoved(position)
        }
    }

    /**
     * The loading and no-results holders need no per-position data. Because the spinner row is
     * never bound as a card, the blank placeholder Listing is never rendered.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                holder.setData(listings[position])
            }
        }
    }

    // Holder child class
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // setting data to our views of Recycler view items
        fun setData(listing: Listing) {
            // The cover height is the device width divided by 1.33333333, which gives a 4:3 box.
            // For example, a 1080-pixel-wide screen gives a height of 810.
            itemView.coverImageIv.layoutParams.height =
                (getDeviceWidth(activity) / 1.33333333).toInt()
            // A sold listing hides the featured badge whatever its featured value. Otherwise, any
            // nonzero featured value shows the badge.
            if (listing.sold == true) {
                itemView.featuredTv.visibility = TextView.GONE
                itemView.soldTv.visibility = TextView.VISIBLE
            } else {
                itemView.soldTv.visibility = TextView.GONE
                if (listing.featured == 0) {
                    itemView.featuredTv.visibility = TextView.GONE
                } else {
                    itemView.featuredTv.visibility = TextView.VISIBLE
                }
            }
            itemView.adIdTv.text = "ID: ${listing.id}"

            // Any locale other than "en" uses the Arabic showroom name and passes the price and
            // currency to the placeholder string in reverse order.
            if (helper.locale == "en") {
                itemView.storeNameTv.text = listing.showroomName
                itemView.priceTv.text = activity.getString(
                    R.string.price_place_holder,
                    helper.getTranslation("aed"),
                    getPriceWithCommas(listing.price)
                )
            } else {
                itemView.storeNameTv.text = listing.showroomNameArabic
                itemView.priceTv.text = activity.getString(
                    R.string.price_place_holder,
                    getPriceWithCommas(listing.price),
                    helper.getTranslation("aed")
                )
            }

            // A null or empty images list counts as having no images.
            if ((listing.images?.size ?: 0) > 0) {
                Glide.with(itemView.coverImageIv.context).load(listing.images?.get(0)?.image)
                    .listener(object : RequestListener<Drawable> {
                        // Both callbacks only hide the progress bar. They return false so that
                        // Glide goes on to handle the result and the target itself.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean,
                        ): Boolean {
                            itemView.progress_bar.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean,
                        ): Boolean {
                            itemView.progress_bar.visibility = View.GONE
                            return false
                        }
                    }).into(itemView.coverImageIv)
                itemView.labelNoImages.visibility = TextView.GONE
            } else {
                // A recycled row drops the cover it showed and its progress bar.
                Glide.with(itemView.coverImageIv.context).clear(itemView.coverImageIv)
                itemView.progress_bar.visibility = View.GONE
                itemView.labelNoImages.visibility = TextView.VISIBLE
            }
            itemView.locationTv.text = listing.locationLan?.getValue(helper)
            // tags is force-unwrapped, so a listing with null tags throws here.
            itemView.titleTv.text = activity.getString(
                R.string.title_place_holder,
                listing.make?.getValue(helper),
                listing.model?.getValue(helper),
                listing.year,
                getStringFromArrayList(listing.tags!!, helper)
            )
            itemView.yearTv.text = listing.year.toString()
            itemView.mileageTv.text = getPriceWithCommas(listing.mileage)
            // Every "ute" substring is removed, so for example "5 minutes ago" becomes "5 mins
            // ago".
            itemView.postedTv.text = listing.createdAt?.replace("ute", "")

            if (calledFromAdsRequests) {
                itemView.labelActive.visibility = View.INVISIBLE
                itemView.activeSwitch.visibility = View.INVISIBLE

                itemView.labelFeatured.visibility = View.INVISIBLE
                itemView.featuredSwitch.visibility = View.INVISIBLE
            } else {
                itemView.labelActive.visibility = View.VISIBLE
                itemView.activeSwitch.visibility = View.VISIBLE
                // Only the status "active" checks this switch; any other value, or null, leaves it
                // off.
                itemView.activeSwitch.isChecked = listing.displayStatus == "active"
                itemView.featuredSwitch.isChecked = listing.featured != 0
            }


            // Tapping the ID copies just the number, without the "ID: " prefix shown in the text.
            itemView.adIdTv.setOnClickListener {
                copyToClipboard(activity, "${listing.id}")
            }

            // click
            itemView.coverImageIv.setOnClickListener {
                // adapterPosition is read at tap time, so it reflects moves made since binding. It
                // can be RecyclerView.NO_POSITION while the row is being removed.
                listingCallback.onListingClicked(listing, adapterPosition)
            }
            itemView.detailsWrapper.setOnClickListener {
                listingCallback.onListingClicked(listing, adapterPosition)
            }
            itemView.moreTv.setOnClickListener {
                listingCallback.onListingClicked(listing, adapterPosition)
            }

            // Reverting a refused switch sets isChecked, which does not fire the click listener, so
            // this stays false and the user's next tap sends its request.
            var activeCallFailed = false
            // By the time the click listener runs, the switch has already toggled, so isChecked is
            // the state being requested and is sent as the new visibility.
            itemView.activeSwitch.setOnClickListener {
                if (!activeCallFailed) {
                    DealerInventoryServices(
                        0,
                        object : ae.lanlafen.mobileapp.services.Result {
                            // On success, the new status is written into the listing object, so a
                            // later rebind of this row shows the same state.
                            override fun onSuccess(requestCode: Int, data: String) {
                                listing.displayStatus =
                                    if (itemView.activeSwitch.isChecked) "active" else "inactive"
                            }

                            override fun onFailure(requestCode: Int, reason: String) {
                                // Setting isChecked does not fire the click listener.
                                itemView.activeSwitch.isChecked = !itemView.activeSwitch.isChecked
                                showMessageDialog(activity, reason)
                            }
                        }
                    ).showHideListing(
                        listing.id.toString(),
                        user?.token,
                        itemView.activeSwitch.isChecked,
                    )
                } else {
                    // Not reached while no failure sets the flag.
                    activeCallFailed = false
                }
            }

            // This mirrors the active switch. The toggled state is sent as the requested feature
            // value, and on success it is kept in listing.featured as 1 or 0.
            var featureCallFailed = false
            itemView.featuredSwitch.setOnClickListener {
                if (!featureCallFailed) {
                    DealerInventoryServices(
                        0,
                        object : ae.lanlafen.mobileapp.services.Result {
                            override fun onSuccess(requestCode: Int, data: String) {
                                listing.featured = if (itemView.featuredSwitch.isChecked) 1 else 0
                            }

                            // Flipping the switch restores its state from before the tap, because
                            // the request was made with the toggled value.
                            override fun onFailure(requestCode: Int, reason: String) {
                                itemView.featuredSwitch.isChecked =
                                    !itemView.featuredSwitch.isChecked
                                showMessageDialog(activity, reason)
                            }
                        }
                    ).addRemoveFeature(
                        listing.id.toString(),
                        user?.token,
                        itemView.featuredSwitch.isChecked,
                    )
                } else {
                    featureCallFailed = false
                }
            }

            // labels
            itemView.soldTv.text = helper.getTranslation("sold")
            // All labels are reset from the translations on every bind, so a recycled row always
            // shows the current locale's text.
            itemView.featuredTv.text = helper.getTranslation("featured")
            itemView.labelYear.text = helper.getTranslation("year")
            itemView.labelMileage.text = helper.getTranslation("mileage")
            itemView.labelLocation.text = helper.getTranslation("location")
            itemView.labelPosted.text = helper.getTranslation("posted")
            itemView.labelActive.text = helper.getTranslation("active")
            itemView.labelFeatured.text = helper.getTranslation("featured")
            // In ads-request mode every tap target still calls onListingClicked; only the button
            // wording changes.
            if (calledFromAdsRequests) {
                itemView.moreTv.text = helper.getTranslation("view")
            } else {
                itemView.moreTv.text = helper.getTranslation("edit")
            }
        }
    }

    /**
     * Holds the spinner row; nothing is bound to it.
     */
    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class NoResultsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val noResultsTv: TextView = itemView.findViewById(R.id.noResultsTv)

        /**
         * The message is set once when the holder is created, not on each bind.
         */
        init {
            noResultsTv.text = helper.getTranslation("oops,_no_results-matching_your_search")
        }
    }

    /**
     * position is the holder's adapter position at the moment of the tap, not at bind time.
     */
    interface ListingClickListener {
        fun onListingClicked(listing: Listing, position: Int)
    }

}

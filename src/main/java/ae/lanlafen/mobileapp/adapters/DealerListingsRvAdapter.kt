/*
 * Shows a dealer's own car listings in a RecyclerView and lets the dealer change each listing's
 * featured, active and sold state, or open it for editing or viewing. The adapter reads the
 * caller's listings list by reference, and the screen's paging code brackets each page load with
 * startLoading and stopLoading, which add and remove a placeholder row at the list's end.
 * getItemViewType chooses among a listing row, a loading row and a single no-results row, and only
 * listing rows are bound to data. Each switch change goes through DealerInventoryServices with the
 * logged-in user's token. On success the screen reloads through RefreshDataCallback; on failure
 * the switch is flipped back and the reason is shown.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.copyToClipboard
import ae.lanlafen.mobileapp.helpers.getDeviceWidth
import ae.lanlafen.mobileapp.helpers.getPriceWithCommas
import ae.lanlafen.mobileapp.helpers.getStringFromArrayList
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.Listing
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.models.room.LanlafenDb
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.dealer.inventory.DealerInventoryServices
import ae.lanlafen.mobileapp.ui.DealerHomeActivity
import ae.lanlafen.mobileapp.ui.EditInventoryActivity
import ae.lanlafen.mobileapp.ui.ListingDetailsActivity
import ae.lanlafen.mobileapp.ui.ui_helpers.SoldByLanlafenDialog

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The list is held by reference and changed in place by startLoading and stopLoading, so the owner
 * must not replace it or edit it without notifying the adapter.
 */
class DealerListingsRvAdapter(private val activity: AppCompatActivity,
                              private val refreshDataCallback: RefreshDataCallback,
                              private val listings: ArrayList<Listing>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * True between startLoading and stopLoading; while it is set, the last item of listings is the
     * placeholder and not a real listing.
     */
    private var isLoaderVisible: Boolean = false
    private val helper = TranslationsHelper.getInstance(activity)
    /**
     * Fourteen days in minutes (14 × 24 × 60); an inactive listing's deletion countdown starts
     * from this.
     */
    private val minutesInTwoWeeks = 20160
    /**
     * Distinct ids returned by getItemViewType and matched again in onCreateViewHolder.
     */
    private val viewTypeListing = 1
    private val viewTypeNoResult = 2
    private val viewTypeLoading = 3
    /**
     * Read once from the Room database when the adapter is built, on the calling thread. Its token
     * goes with every switch request, and a null user sends a null token.
     */
    private val user : User? = LanlafenDb.getInstance(activity).userDao().getLoggedInUser()

    /**
     * Any type other than listing or loading gets the no-results layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeListing)
            ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.li_dealer_listings,
                    parent,
                    false
                )
            )
        else if(viewType == viewTypeLoading)
            LoadingViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.li_loading,
                    parent,
                    false
                )
            )
        else
            NoResultsViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.li_no_results,
                    parent,
                    false
                )
            )
    }

    /**
     * With the loader showing, the last position is the loading row. Otherwise an empty list
     * yields the no-results type for its one padded row, and every other position is a listing.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isLoaderVisible)
            if (position == listings.size - 1)
                viewTypeLoading
            else if(listings.size == 0)
                viewTypeNoResult
            else
                viewTypeListing
        else
            if(listings.size == 0)
                viewTypeNoResult
            else
                viewTypeListing
    }

    /**
     * An empty list still reports one row so the no-results message can appear: 3 listings give a
     * count of 3, and none gives 1.
     */
    override fun getItemCount(): Int {
        return listings.size + if(listings.size == 0) 1 else 0
    }

    fun startLoading() {
        isLoaderVisible = true
        // An empty Listing is appended as the loader row, so listings holds one item that is not
        // real data until stopLoading removes it. On an empty list it takes the no-results row's
        // place.
        listings.add(Listing())
        // An empty list counts 1 row (no results) before the add and still 1 after it, so that row
        // is changed rather than inserted. With 4 listings, the placeholder becomes position 4 and
        // is inserted there.
        if (listings.size == 1) notifyItemChanged(0) else notifyItemInserted(listings.size - 1)
    }

    /**
     * Does nothing unless startLoading ran. It removes whatever item is last, so it relies on the
     * placeholder still being last when it runs.
     */
    fun stopLoading() {
        if (isLoaderVisible) {
            isLoaderVisible = false
            // For example, 10 real listings plus the placeholder give size 11, so position 10 is
            // removed.
            val position = listings.size - 1
            val item: Listing = listings[position]
            listings.remove(item)
            // An emptied list shows its no-results row in the loader's place.
            if (listings.size == 0) notifyItemChanged(0) else notifyItemRemoved(position)
        }
    }

    /**
     * Loading and no-results rows carry no per-item data, so only listing rows are bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.setData(listings[position])
        }
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Most views are set in both branches of each condition because holders are recycled, and
         * a row would otherwise keep the previous listing's visibility, enabled state and click
         * listeners.
         */
        fun setData(listing: Listing) {
            // The cover is sized to the screen width at a 4:3 ratio; a 1080-pixel-wide screen
            // gives 1080 / 1.33333333 = 810 pixels high.
            itemView.findViewById<ImageView>(R.id.coverImageIv).layoutParams.apply { height = (getDeviceWidth(activity)/1.33333333).toInt() }


            // Without images, no Glide request is made; the cover of a recycled view is cleared
            // and its progress bar hidden.
            if (listing.images?.size ?: 0 > 0) {
                // Only the first image is loaded, as the cover.
                Glide.with(itemView.findViewById<ImageView>(R.id.coverImageIv).context)
                    .load(listing.images?.get(0)?.image)
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                            // Returning false lets Glide go on to set the drawable on the view;
                            // the listener only hides the spinner.
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Also hides the spinner when the load fails, and again returns false
                            // so Glide handles the failed target as usual.
                            itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                            return false
                        }
                    }).into(itemView.findViewById<ImageView>(R.id.coverImageIv)
                    )
            } else {
                // Clearing also cancels any load still pending for this recycled view, so an
                // earlier listing's cover cannot arrive in it later.
                Glide.with(itemView.findViewById<ImageView>(R.id.coverImageIv).context)
                    .clear(itemView.findViewById<ImageView>(R.id.coverImageIv))
                itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            }

            // Only "en" puts the currency label before the amount. Every other locale gets the
            // same placeholder with the two arguments swapped, so the amount comes first.
            if (helper.getLocale() == "en") {
                itemView.findViewById<TextView>(R.id.priceTv).text = activity.getString(
                    R.string.price_place_holder,
                    helper.getTranslation("aed"),
                    getPriceWithCommas(listing.price))
            } else {
                itemView.findViewById<TextView>(R.id.priceTv).text = activity.getString(
                    R.string.price_place_holder,
                    getPriceWithCommas(listing.price),
                    helper.getTranslation("aed"))
            }

            itemView.findViewById<TextView>(R.id.locationTv).text = listing.locationLan?.getValue(helper)
            // tags is asserted non-null with !!, so binding a listing whose tags are null throws
            // here.
            itemView.findViewById<TextView>(R.id.titleTv).text = activity.getString(
                R.string.title_place_holder,
                listing.make?.getValue(helper),
                listing.model?.getValue(helper),
                listing.year,
                getStringFromArrayList(listing.tags!!, helper)
            )

            // A sold listing shows a checked, disabled switch with a dimmed label, so the sold
            // mark cannot be turned off from this row.
            if (listing.sold == true) {
                itemView.findViewById<SwitchCompat>(R.id.soldSwitch).isChecked = true
                itemView.findViewById<SwitchCompat>(R.id.soldSwitch).isEnabled = false
                itemView.findViewById<TextView>(R.id.labelSold).setAlpha(0.5f)
            } else {
                itemView.findViewById<SwitchCompat>(R.id.soldSwitch).isChecked = false
                itemView.findViewById<SwitchCompat>(R.id.soldSwitch).isEnabled = true
                itemView.findViewById<TextView>(R.id.labelSold).setAlpha(1f)
            }

            // Taken for listings that are neither active nor awaiting approval; they get the
            // deletion countdown and enabled featured and active switches.
            if (listing.displayStatus != "active" && listing.status != "requested") {
                itemView.findViewById<SwitchCompat>(R.id.featuredSwitch).isEnabled = true
                itemView.findViewById<SwitchCompat>(R.id.activeSwitch).isEnabled = true
                itemView.findViewById<TextView>(R.id.editTv).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.inActiveSinceTv).visibility = View.VISIBLE
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    // A null inActiveSince becomes an empty string, which fails to parse and lands
                    // in the catch, hiding the countdown.
                    val inActiveSinceDate: Date = sdf.parse(listing.inActiveSince ?: "")!!
                    val curDate = Date(Calendar.getInstance().getTimeInMillis())
                    val diff: Long = curDate.time - inActiveSinceDate.time
                    // Minutes left before deletion are two weeks minus the minutes elapsed. A
                    // listing inactive for 3 days (4320 minutes) leaves 15840 minutes, which is
                    // 264 hours and 11 days.
                    val minutes = minutesInTwoWeeks -  (diff / (60 * 1000))
                    val hours: Long = minutes / 60
                    val days: Long = hours / 24
                    var deletionText: String = helper.getTranslation("deleted_later")
                    // The largest nonzero unit is shown: 11 days shows days, 0 days with 5 hours
                    // shows hours, and anything under an hour shows minutes. Hours and days are
                    // truncated by integer division.
                    if (days != 0L) deletionText = "$deletionText $days ${helper.getTranslation("days")}" else if (hours != 0L) deletionText = "$deletionText $hours ${helper.getTranslation("hours")}" else deletionText = "$deletionText $minutes ${helper.getTranslation("minutes")}"
                    itemView.findViewById<TextView>(R.id.inActiveSinceTv).text = deletionText
                    // Only a parsed date hides the sold label and switch; the catch path leaves
                    // their visibility as it was.
                    itemView.findViewById<TextView>(R.id.labelSold).visibility = View.GONE
                    itemView.findViewById<SwitchCompat>(R.id.soldSwitch).visibility = View.GONE
                } catch (e: ParseException) {
                    itemView.findViewById<TextView>(R.id.inActiveSinceTv).visibility = View.GONE
                }
                // In both branches, the sold badge follows the sold flag alone, whatever the
                // status.
                itemView.findViewById<TextView>(R.id.soldTv).visibility =
                    if (listing.sold == true) View.VISIBLE else View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.labelSold).visibility = View.VISIBLE
                itemView.findViewById<SwitchCompat>(R.id.soldSwitch).visibility = View.VISIBLE
                // The countdown TextView doubles as the status line, which here holds the
                // pending-approval text.
                if (listing.status == "requested") {
                    itemView.findViewById<TextView>(R.id.inActiveSinceTv).text =
                        helper.getTranslation("pending_approval")
                    itemView.findViewById<TextView>(R.id.inActiveSinceTv).visibility =
                        View.VISIBLE
                    itemView.findViewById<SwitchCompat>(R.id.featuredSwitch).isEnabled = false
                    itemView.findViewById<SwitchCompat>(R.id.activeSwitch).isEnabled = false
                    itemView.findViewById<TextView>(R.id.editTv).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.inActiveSinceTv).visibility = View.GONE
                    itemView.findViewById<SwitchCompat>(R.id.featuredSwitch).isEnabled = true
                    itemView.findViewById<SwitchCompat>(R.id.activeSwitch).isEnabled = true
                    itemView.findViewById<TextView>(R.id.editTv).visibility = View.VISIBLE
                }

                itemView.findViewById<TextView>(R.id.soldTv).visibility =
                    if (listing.sold == true) View.VISIBLE else View.GONE

            }

            // Runs after the status block and overrides it. A rejected listing loses its featured,
            // active and sold controls but keeps edit, and its status line shows the rejected
            // text.
            if (listing.status == "denied") {
                itemView.findViewById<TextView>(R.id.inActiveSinceTv).text =
                    helper.getTranslation(
                        "rejected"
                    )
                itemView.findViewById<TextView>(R.id.inActiveSinceTv).visibility =
                    View.VISIBLE
                itemView.findViewById<SwitchCompat>(R.id.featuredSwitch).visibility = View.GONE
                itemView.findViewById<SwitchCompat>(R.id.activeSwitch).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.labelFeatured).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.labelActive).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.labelSold).visibility = View.GONE
                itemView.findViewById<SwitchCompat>(R.id.soldSwitch).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.editTv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<SwitchCompat>(R.id.featuredSwitch).visibility = View.VISIBLE
                itemView.findViewById<SwitchCompat>(R.id.activeSwitch).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.labelFeatured).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.labelActive).visibility = View.VISIBLE
            }

            // yearTv holds the views count, and labelYear is given the "views" label further down.
            itemView.findViewById<TextView>(R.id.inventryID).text = "ID: ${listing.id}"
            itemView.findViewById<TextView>(R.id.yearTv).text = "${listing.viewsCount}"
            // Mileage is formatted with the same helper as the price.
            itemView.findViewById<TextView>(R.id.mileageTv).text = getPriceWithCommas(listing.mileage)
            // Removes every "ute" substring from the posted text, so a value like "5 minutes ago"
            // would show as "5 mins ago".
            itemView.findViewById<TextView>(R.id.postedTv).text = listing.createdAt?.replace("ute", "")
            // Any featured value other than 0 counts as featured.
            itemView.findViewById<SwitchCompat>(R.id.featuredSwitch).isChecked =
                listing.featured != 0
            itemView.findViewById<SwitchCompat>(R.id.activeSwitch).isChecked =
                listing.displayStatus == "active"

            (itemView.findViewById<TextView>(R.id.inventryID))
                .setOnClickListener {
                    activity.copyToClipboard(listing.id.toString())
                }

            itemView.findViewById<TextView>(R.id.editTv).setOnClickListener {
                activity.moveToForResult(EditInventoryActivity.newInstance(activity, listing), 0)
            }

            // SwitchCompat flips its checked state before the click listener runs, so isChecked
            // here is the new state sent with the request.
            itemView.findViewById<SwitchCompat>(R.id.featuredSwitch).setOnClickListener {

                if (activity is DealerHomeActivity) {
                    activity.showLoadingView()
                }
                // Each click builds a new DealerInventoryServices with request code 0, and the
                // callback captures this holder's views and the listing bound at that moment.
                DealerInventoryServices(0, object :
                    ae.lanlafen.mobileapp.services.Result {
                    // Of the three switches, only the featured one hides the loading view on
                    // success; the others leave that to refreshData.
                    override fun onSuccess(requestCode: Int, data: String) {
                        refreshDataCallback.refreshData()
                        if (activity is DealerHomeActivity) {
                            activity.hideLoadingView()
                        }
                    }

                    // Flipping isChecked back undoes the toggle the click already made, restoring
                    // the state shown before the click.
                    override fun onFailure(requestCode: Int, reason: String) {
                        itemView.findViewById<SwitchCompat>(R.id.featuredSwitch).isChecked =
                            !itemView.findViewById<SwitchCompat>(R.id.featuredSwitch).isChecked
                        activity.showMessageDialog(reason)
                        if (activity is DealerHomeActivity) {
                            activity.hideLoadingView()
                        }
                    }
                }).addRemoveFeature(listing.id.toString(),
                    user?.token,
                    itemView.findViewById<SwitchCompat>(R.id.featuredSwitch).isChecked
                )
            }

            // Follows the same flow as the featured switch, but sends a show or hide request for
            // the listing.
            itemView.findViewById<SwitchCompat>(R.id.activeSwitch).setOnClickListener {

                if (activity is DealerHomeActivity) {
                    activity.showLoadingView()
                }
                DealerInventoryServices(0, object : Result {
                    override fun onSuccess(requestCode: Int, data: String) {
                        // Passes true for refreshAllTabs, unlike the featured and sold switches,
                        // which use the default false.
                        refreshDataCallback.refreshData(true)
                    }

                    override fun onFailure(requestCode: Int, reason: String) {
                        itemView.findViewById<SwitchCompat>(R.id.activeSwitch).isChecked =
                            !itemView.findViewById<SwitchCompat>(R.id.activeSwitch).isChecked

                        activity.showMessageDialog(reason)
                        if (activity is DealerHomeActivity) {
                            activity.hideLoadingView()
                        }
                    }
                }).showHideListing(listing.id.toString(),
                    user?.token,
                    itemView.findViewById<SwitchCompat>(R.id.activeSwitch).isChecked)
            }

            // A sold row binds this switch disabled, so clicks come only from unsold rows, and the
            // isChecked sent is then true.
            itemView.findViewById<SwitchCompat>(R.id.soldSwitch).setOnClickListener {

                if (activity is DealerHomeActivity) {
                    activity.showLoadingView()
                }

                DealerInventoryServices(0, object : Result {
                    override fun onSuccess(requestCode: Int, data: String) {
                        refreshDataCallback.refreshData()
                        // The dialog gets the listing object captured at bind time, not any copy
                        // reloaded by refreshData.
                        SoldByLanlafenDialog(activity, listing, user ).show()
                    }

                    override fun onFailure(requestCode: Int, reason: String) {
                        itemView.findViewById<SwitchCompat>(R.id.soldSwitch).isChecked =
                            !itemView.findViewById<SwitchCompat>(R.id.soldSwitch).isChecked

                        activity.showMessageDialog(reason)
                        if (activity is DealerHomeActivity) {
                            activity.hideLoadingView()
                        }
                    }
                }).soldUnsoldListing(
                    listing.id.toString(),
                    user?.token, itemView.findViewById<SwitchCompat>(R.id.soldSwitch).isChecked)
            }

            // Tapping the cover or the details area of a rejected listing opens nothing.
            itemView.findViewById<ImageView>(R.id.coverImageIv).setOnClickListener {
                if (listing.status != "denied") {
                    activity.moveTo(ListingDetailsActivity.newInstance(activity, listing))
                }
            }

            itemView.findViewById<View>(R.id.detailsWrapper).setOnClickListener {

                if (listing.status != "denied") {
                    activity.moveTo(ListingDetailsActivity.newInstance(activity, listing))
                }
            }

            // Fixed labels are looked up through the translation helper on every bind rather than
            // taken from the layout.
            itemView.findViewById<TextView>(R.id.labelYear).text = helper.getTranslation("views")
            itemView.findViewById<TextView>(R.id.labelMileage).text =
                helper.getTranslation("mileage")
            itemView.findViewById<TextView>(R.id.labelLocation).text =
                helper.getTranslation("location")
            itemView.findViewById<TextView>(R.id.labelPosted).text =
                helper.getTranslation("posted")
            itemView.findViewById<TextView>(R.id.editTv).text = helper.getTranslation("edit")
            itemView.findViewById<TextView>(R.id.labelFeatured).text =
                helper.getTranslation("featured")
            itemView.findViewById<TextView>(R.id.labelActive).text =
                helper.getTranslation("active")
            itemView.findViewById<TextView>(R.id.labelSold).text = helper.getTranslation("sold")
            itemView.findViewById<TextView>(R.id.soldTv).text = helper.getTranslation("sold")

        }
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class NoResultsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val noResultsTv: TextView = itemView.findViewById(R.id.noResultsTv)

        /**
         * The no-results text never changes, so it is set once when the holder is created.
         */
        init {
            noResultsTv.text = helper.getTranslation("no_cars")
        }
    }

    /**
     * Implemented by the hosting screen to reload listings after a successful change; in this
     * adapter only the active switch passes true.
     */
    interface RefreshDataCallback {
        fun refreshData(refreshAllTabs: Boolean = false)
    }
}

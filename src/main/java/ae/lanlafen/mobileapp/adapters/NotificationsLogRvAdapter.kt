/*
 * Feeds a RecyclerView with a log of notifications, adding one no-results row when the list is
 * empty and a loading row while more items are fetched. The loading row is an empty Notification
 * that startLoading appends to the shared list and stopLoading removes from its end, so the two
 * calls must be paired and no items appended between them. getItemViewType picks each row's kind
 * from the list size and the loader flag, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills only notification rows, showing Today, Yesterday or the date, plus the
 * time, title, message and an icon chosen by user type.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.Notification
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class NotificationsLogRvAdapter(private val notifications:ArrayList<Notification>,private val helper:TranslationsHelper):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val viewTypeNotification = 1
    private val viewTypeNoResult = 2
    private val viewTypeLoading = 3
    /**
     * True between startLoading and stopLoading; while set, the last list entry is the placeholder
     * and is drawn as the loading row.
     */
    private var isLoaderVisible = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder:RecyclerView.ViewHolder
        if (viewType == viewTypeNotification){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_notifications_log, parent, false)
            viewHolder = ViewHolder(view)
        }else if (viewType == viewTypeLoading){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_loading, parent, false)
            viewHolder = LoadingViewHolder(view)
        }
        else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_no_results, parent, false)
            viewHolder = NoResultsViewHolder(view)
        }
        return viewHolder
    }

    /**
     * An empty list still reports one row, the no-results row: 0 items give 1, 3 items give 3.
     * With the loader on, the placeholder counts as an item.
     */
    override fun getItemCount(): Int = notifications.size + if (notifications.size==0) 1 else 0

    override fun getItemViewType(position: Int): Int {
        return if (isLoaderVisible) {
            // The placeholder is the last entry, so the last index is drawn as the loading row;
            // with 4 entries that is position 3.
            if (position == notifications.size - 1) viewTypeLoading
            else if (notifications.size==0) viewTypeNoResult
            else viewTypeNotification
        }else{
            if (notifications.size==0) viewTypeNoResult
            else viewTypeNotification
        }
    }

    fun startLoading() {
        isLoaderVisible = true
        // empty placeholder item that stands for the loading row, in the no-results row's place
        // on an empty list
        notifications.add(Notification())
        // Going from 0 to 1 entries keeps the row count at 1, so the existing no-results row is
        // changed into the loading row rather than a new row being inserted.
        if (notifications.size == 1) this.notifyItemChanged(0) else this.notifyItemInserted(notifications.size - 1)
    }
    fun stopLoading() {
        // The flag guard makes a repeated stopLoading call remove nothing more from the list.
        if(isLoaderVisible) {
            isLoaderVisible = false
            val position: Int = notifications.size - 1
            val item: Notification = notifications[position]
            notifications.remove(item)
            // An emptied list shows its no-results row in the loader's place.
            if (notifications.size == 0) this.notifyItemChanged(0) else this.notifyItemRemoved(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading and no-results rows have nothing to bind; only notification rows take data from
        // the list.
        if (holder is ViewHolder){
            holder.setData(notifications[position])
        }
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        fun setData(notification: Notification){
            val dbDateFormat  =  SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault())
            val customFormat = SimpleDateFormat("dd MMMM yyyy-hh:mm aa", Locale.getDefault())
            // falls back to the creation date when there is no update date
            val date = if(notification.updatedAt.isEmpty()) notification.createdAt else notification.updatedAt
            // When both dates are empty, the date and time views are left as they are.
            if (date.isNotEmpty()){
                val parsedDate = dbDateFormat.parse(date)
                // The output pattern joins the day-month-year text and the 12-hour time with a
                // hyphen, so splitting on it gives the date at index 0 and the time at index 1,
                // e.g. 03:45 PM for a stored 15:45:00.
                val datePieces = customFormat.format(parsedDate!!).split("-")
                val calendar = Calendar.getInstance()
                val currentDate = customFormat.format(Date(calendar.timeInMillis))
                calendar.add(Calendar.DAY_OF_YEAR,-1)
                val yesterDay = customFormat.format(Date(calendar.timeInMillis))
                // Today and Yesterday are found by comparing the formatted day text of now and of
                // now minus one day with the notification's, all in the default locale and time
                // zone.
                if (currentDate.split("-")[0]==datePieces[0])itemView.findViewById<TextView>(R.id.dateTv).text="Today"
                else if (yesterDay.split("-")[0]==datePieces[0])itemView.findViewById<TextView>(R.id.dateTv).text="Yesterday"
                else itemView.findViewById<TextView>(R.id.dateTv).text =datePieces[0]
                itemView.findViewById<TextView>(R.id.timeTv).text = datePieces[1]
            }
            itemView.findViewById<TextView>(R.id.titleTv).text = notification.title
            itemView.findViewById<TextView>(R.id.messageTv).text = notification.message
            // Only the exact userType customer gets the account icon; any other value, empty
            // included, gets the dealer icon.
            if (notification.userType=="customer")itemView.findViewById<ImageView>(R.id.dotIv).setImageResource(R.drawable.ic_account)
            else itemView.findViewById<ImageView>(R.id.dotIv).setImageResource(R.drawable.ic_dealer_account)
        }
    }
    inner class NoResultsViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        private val noResultsTv = itemView.findViewById<TextView>(R.id.noResultsTv)
        /**
         * The text is set once when the holder is created, as this row looks the same at every
         * position.
         */
        init {
            noResultsTv.text = helper.getTranslation("no_notifications")
        }
    }
    inner class LoadingViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)
}

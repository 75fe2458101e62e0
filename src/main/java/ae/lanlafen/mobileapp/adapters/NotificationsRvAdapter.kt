/*
 * Backs a RecyclerView of notifications with the same row scheme as the log adapter: a no-results
 * row for an empty list and a loading row made from an empty Notification that startLoading
 * appends and stopLoading removes from the shared list. getItemViewType derives each row's kind
 * from the list size and the loader flag, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands notification rows to ViewHolder.setData. That method dates each row from
 * updatedAt alone, shows Today, Yesterday or the full date with a 12-hour time, and keeps the
 * title and message visible even when the date cannot be parsed.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.Notification
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class NotificationsRvAdapter(private val notifications:ArrayList<Notification>,private val helper:TranslationsHelper):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val viewTypeNotification = 1
    private val viewTypeNoResult = 2
    private val viewTypeLoading = 3
    /**
     * Set only between startLoading and stopLoading; while true, the list's last entry is the
     * placeholder.
     */
    private var isLoaderVisible = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder:RecyclerView.ViewHolder
        if (viewType == viewTypeNotification){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_notifications, parent, false)
            viewHolder = ViewHolder(view)
        }else if (viewType == viewTypeLoading){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_loading, parent, false)
            viewHolder = LoadingViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_no_results, parent, false)
            viewHolder = NoResultsViewHolder(view)
        }
        return viewHolder
    }

    /**
     * Reports one row for an empty list so the no-results row can show; otherwise one row per
     * entry, placeholder included.
     */
    override fun getItemCount(): Int = notifications.size + if (notifications.size==0) 1 else 0

    override fun getItemViewType(position: Int): Int {
        return if (isLoaderVisible) {
            // The placeholder is appended last, so the last index is drawn as the loading row;
            // with 5 entries that is position 4.
            if (position == notifications.size - 1) viewTypeLoading
            else if (notifications.size==0) viewTypeNoResult
            else viewTypeNotification
        }else if (notifications.size==0) viewTypeNoResult
            else viewTypeNotification
    }

    fun startLoading() {
        isLoaderVisible = true
        // empty placeholder item that stands for the loading row, in the no-results row's place
        // on an empty list
        notifications.add(Notification())
        // When the list was empty, the one existing row turns from no-results into loading, so it
        // is changed; otherwise a new last row is inserted.
        if (notifications.size == 1) this.notifyItemChanged(0) else this.notifyItemInserted(notifications.size - 1)
    }
    fun stopLoading() {
        // Does nothing unless the loader is showing, so an unpaired call leaves the list
        // untouched.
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
        // Only notification rows are bound; the other two kinds show fixed content.
        if (holder is ViewHolder){
            holder.setData(notifications[position])
        }
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and reused on every bind of a recycled row.
         */
        private val dateTv = itemView.findViewById<TextView>(ae.lanlafen.app.R.id.dateTv)
        private val timeTv = itemView.findViewById<TextView>(ae.lanlafen.app.R.id.timeTv)
        private val titleTv = itemView.findViewById<TextView>(ae.lanlafen.app.R.id.titleTv)
        private val messageTv = itemView.findViewById<TextView>(ae.lanlafen.app.R.id.messageTv)
        fun setData(notification: Notification){
            // Title and message are set inside the try. On a ParseException the row shows them
            // without a date or time.
            try {
                val dbDateFormat  =  SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault())
                val customFormat = SimpleDateFormat("dd MMMM yyyy-hh:mm aa",Locale.getDefault())
                // There is no createdAt fallback, so an empty updatedAt ends in a ParseException
                // and the row has no date.
                val parsedDate = dbDateFormat.parse(notification.updatedAt)
                // SimpleDateFormat.parse throws rather than returning null on bad input, so the
                // assertion is reached only with a parsed date. The hyphen in the output pattern
                // separates the day-month-year text from the 12-hour time, e.g. 15:45:00 becomes
                // 03:45 PM at index 1.
                val datePieces = customFormat.format(parsedDate!!).split("-")
                val calendar = Calendar.getInstance()
                val currentDate = customFormat.format(Date(calendar.timeInMillis))
                calendar.add(Calendar.DAY_OF_YEAR,-1)
                val yesterDay = customFormat.format(Date(calendar.timeInMillis))
                // The day text of now and of now minus one day, formatted the same way, is
                // compared with the notification's to pick Today or Yesterday in the default time
                // zone.
                if (currentDate.split("-")[0]==datePieces[0])dateTv.text="Today"
                else if (yesterDay.split("-")[0]==datePieces[0])dateTv.text="Yesterday"
                else dateTv.text =datePieces[0]
                timeTv.text = datePieces[1]
                titleTv.text = notification.title
                messageTv.text = notification.message
            }catch (e:ParseException){
                // Both are cleared so a recycled row does not keep the date and time of the
                // notification it showed before.
                dateTv.text = ""
                timeTv.text = ""
                titleTv.text = notification.title
                messageTv.text = notification.message
            }
        }
    }
    inner class NoResultsViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        private val noResultsTv = itemView.findViewById<TextView>(R.id.noResultsTv)
        /**
         * Set once at creation from the translations helper, since the row looks the same at every
         * position.
         */
        init {
            noResultsTv.text = helper.getTranslation("no_notifications")
        }
    }
    inner class LoadingViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)
}

/*
 * Shows a read-only list of member activity entries. Each row has a line describing the event with
 * its listing ID, and the username of the member who did it.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.models.ActivityLog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class MemberActivityLogAdapter(private val logs: ArrayList<ActivityLog>) :
    RecyclerView.Adapter<MemberActivityLogAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.li_member_activity_log, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return logs.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val log = logs[position]
        holder.setData(log)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val activityTv: TextView = itemView.findViewById(R.id.activityTv)
        private val byTv: TextView = itemView.findViewById(R.id.byTv)
        fun setData(log: ActivityLog) {
            // For event "Edited" and carUuid "abc", the row reads "Edited listing (ID:abc)". A
            // null part shows up as the text "null".
            activityTv.text = log.event + " listing (ID:" + log.carUuid + ")"
            byTv.text = log.username
        }
    }
}

/*
 * Lists sub-dealers by name and opens a profile screen for the tapped one. The adapter holds the
 * hosting activity so that each row's click handler can build SubDealerProfileActivity from that
 * row's User. It then starts that screen through moveToForResult with request code 0.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.models.User
import ae.lanlafen.mobileapp.ui.SubDealerProfileActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

/**
 * The list is read directly for size and rows. Changes to it show only after the owner notifies
 * the adapter.
 */
class SubDealersRvAdapter(private val activity: AppCompatActivity, private val subDealers: ArrayList<User>):
    RecyclerView.Adapter<SubDealersRvAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.li_sub_dealers, parent, false)

        return ViewHolder(itemView)
    }

    override fun getItemCount() = subDealers.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.setData(subDealers[position])
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val nameTv = itemView.findViewById<TextView>(R.id.nameTv)

        fun setData(subDealer: User) {

            nameTv.text = subDealer.name

            itemView.setOnClickListener {
                // The listener captures the User from the latest bind, so a recycled row opens the
                // sub-dealer it currently shows.
                activity.moveToForResult(SubDealerProfileActivity.newInstance(activity, subDealer), 0)
            }
        }
    }
}

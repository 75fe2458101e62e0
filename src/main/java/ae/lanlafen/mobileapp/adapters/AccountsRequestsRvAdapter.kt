/*
 * Shows dealers by showroom name in a RecyclerView. When the list is empty it shows a single
 * no-results row, and while more dealers load it shows a loader row at the end. The dealers list
 * belongs to the caller, and startLoading and stopLoading change it in place by appending and
 * removing a blank placeholder and setting isLoaderVisible. getItemViewType reads that flag to
 * turn the last position into the loader. Taps on dealer rows go to the AccountClickListener.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.Dealer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

class AccountsRequestsRvAdapter(activity: AppCompatActivity,
                                private val dealers: ArrayList<Dealer>,
                                private val callback: AccountClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val helper: TranslationsHelper = TranslationsHelper.getInstance(activity)
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any code
     * other than item or loading gets the no-results layout.
     */
    private val viewTypeItem = 1
    private val viewTypeNoResult = 2
    private val viewTypeLoading = 3
    /**
     * Set by startLoading and cleared by stopLoading; while true, the last list slot holds the
     * placeholder rather than a dealer.
     */
    var isLoaderVisible = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == viewTypeItem) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_dealers_list,
                    parent, false)
            holder = ViewHolder(view)
        } else if (viewType == viewTypeLoading) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_loading, parent,
                    false)
            holder = LoadingViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_no_results, parent,
                    false)
            holder = NoResultsViewHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        // An empty list reports one row so the no-results view has a slot: 0 dealers gives 1 row,
        // 5 dealers gives 5 rows.
        return dealers.size + if (dealers.size == 0) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        if (isLoaderVisible) {
            // With 4 real dealers plus the placeholder, size is 5, so position 4 gets the loader
            // and positions 0 to 3 get dealer rows.
            return if (position == dealers.size - 1) {
                viewTypeLoading
            } else {
                if (dealers.size == 0)
                    viewTypeNoResult
                else
                    viewTypeItem
            }
        } else
            return if (dealers.size == 0)
                viewTypeNoResult
            else
                viewTypeItem
    }

    fun startLoading() {
        isLoaderVisible = true
        // A blank placeholder dealer is appended so the loader takes a real list slot and
        // getItemCount includes it. On an empty list it takes the no-results row's place.
        dealers.add(Dealer())
        if (dealers.size == 1) notifyItemChanged(0) else notifyItemInserted(dealers.size - 1)
    }

    fun stopLoading() {
        // The flag check keeps a repeated call from removing a real dealer, since removal always
        // takes the last element.
        if (isLoaderVisible) {
            isLoaderVisible = false
            val position = dealers.size - 1
            val dealer: Dealer = dealers[position]
            dealers.remove(dealer)
            // An emptied list shows its no-results row in the loader's place.
            if (dealers.size == 0) notifyItemChanged(0) else notifyItemRemoved(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only dealer rows are bound; the loader and no-results holders never change after they
        // are created.
        if (holder is AccountsRequestsRvAdapter.ViewHolder) {
            holder.setData(dealers[position])
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTv: TextView = itemView.findViewById(R.id.nameTv)

        fun setData(dealer: Dealer) {
            // The English locale always shows the English name; any other locale falls back to
            // English when the Arabic name is null or empty.
            if (helper.locale == "en")
                nameTv.text = dealer.showroomNameEng
            else if (dealer.showroomNameArb.isNullOrEmpty())
                nameTv.text = dealer.showroomNameEng
            else
                nameTv.text = dealer.showroomNameArb

            itemView.setOnClickListener {
                // adapterPosition is read when the tap happens, not at bind time, so it matches
                // the row's current slot after insertions or removals.
                callback.onAccountClicked(dealer, adapterPosition)
            }
        }
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    inner class NoResultsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val noResultsTv: TextView = itemView.findViewById(R.id.noResultsTv)

        init {
            // The message is set once at creation because onBindViewHolder does nothing for this
            // holder.
            noResultsTv.text = helper.getTranslation("oops,_no_results-matching_your_search")
        }
    }

    interface AccountClickListener {
        fun onAccountClicked(dealer: Dealer, position: Int)
    }
}

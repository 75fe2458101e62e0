/*
 * Feeds a RecyclerView with a search header at position 0, then one row per dealer, or a single
 * no-results row when the dealer list is empty. The dealer list belongs to the caller and is
 * changed in place. startLoading appends a blank placeholder whose row is drawn as a loading row,
 * and stopLoading removes it again, so calls should come in that pair order. Search, sort and
 * filter actions go out through SearchSortAndFilterClickListener, while tapping a dealer row opens
 * ShowroomDetailsActivity.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.moveTo
import ae.lanlafen.mobileapp.models.Dealer
import ae.lanlafen.mobileapp.models.request_params.DealersListParams
import ae.lanlafen.mobileapp.ui.ShowroomDetailsActivity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

/**
 * params is read only to prefill the header's search box. headerCallback receives every header
 * action.
 */
class DealersListRvAdapter(private val activity: AppCompatActivity, val headerCallback: SearchSortAndFilterClickListener, private val dealers: ArrayList<Dealer>, private val params: DealersListParams ?= null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isLoaderVisible = false
    private var viewTypeHeader  = 0

    private val helper = TranslationsHelper.getInstance(activity)
    private val viewTypeListing = 1
    private val viewTypeNoResult = 2
    private val viewTypeLoading = 3

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val nameTv = itemView.findViewById<TextView>(R.id.nameTv)

        fun setData(dealer: Dealer){
            // Any locale other than "en" shows the Arabic showroom name.
            if(helper.getLocale() == "en"){
                nameTv.text  = dealer.showroomNameEng
            } else {
                nameTv.text = dealer.showroomNameArb
            }

            itemView.setOnClickListener {
                // A null dealer id is passed on as an empty string.
                moveTo(activity, ShowroomDetailsActivity.newInstance(activity, "${dealer.showroomUuid}", dealer.id?:""))
            }
        }
    }

    inner class HeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        val searchEt = itemView.findViewById<EditText>(ae.lanlafen.app.R.id.searchEt)
        val clearSearchBtn = itemView.findViewById<ImageView>(ae.lanlafen.app.R.id.clearSearchBtn)
        private val filterBtn = itemView.findViewById<ImageView>(ae.lanlafen.app.R.id.filterBtn)
        private val sortBtn = itemView.findViewById<ImageView>(ae.lanlafen.app.R.id.sortBtn)

        fun setData(){

            searchEt.hint = helper.getTranslation("search")

            // A non-empty showroom filter from the request params is shown as the current query,
            // with the clear button visible so it can be reset.
            if(params != null && params.showroom != null && params.showroom!!.isNotEmpty()) {
                searchEt.setText(params.showroom)
                clearSearchBtn.visibility = View.VISIBLE
            }

            searchEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the keyboard's search action is consumed. Returning false for other
                    // actions leaves them to the default editor handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        headerCallback.onSearch(searchEt.text.toString())
                        clearSearchBtn.visibility = View.VISIBLE
                        return true
                    }
                    return false
                }

            })

            // Clearing sends an empty query, so the listener receives the reset as an ordinary
            // search.
            clearSearchBtn.setOnClickListener {
                searchEt.setText("")
                headerCallback.onSearch("")
                clearSearchBtn.visibility = View.GONE
            }

            filterBtn.setOnClickListener {
                headerCallback.onFilterClicked()
            }

            sortBtn.setOnClickListener {
                headerCallback.onSortClicked()
            }
        }
    }

    /**
     * The message is set once at creation, since onBindViewHolder binds nothing for this holder.
     */
    inner class NoResultsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        private val noResultsTv = itemView.findViewById<TextView>(R.id.noResultsTv)
        init {
            noResultsTv.text = helper.getTranslation("oops,_no_results-matching_your_search")
        }
    }

    inner class LoadingViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * Types are checked in order. Anything unmatched, including viewTypeNoResult, gets the
         * no-results layout.
         */
        return when {
            viewType == viewTypeListing -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.li_dealers_list, parent, false)
                ViewHolder(view)
            }
            viewType == viewTypeHeader -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.header_dealer_list, parent, false)
                HeaderViewHolder(view)
            }
            viewType == viewTypeLoading -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.li_loading, parent, false)
                LoadingViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.li_no_results, parent, false)
                NoResultsViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        // The extra rows are the header plus, when empty, the no-results row. With 3 dealers this
        // gives 4 rows, and with none it gives 2.
        return dealers.size+(if(dealers.size == 0) 2 else 1)
    }

    override fun getItemViewType(position: Int): Int {
        return if(isLoaderVisible){
            // With the loader placeholder added, the last row sits at dealers.size. For example, 3
            // dealers plus the placeholder make size 4, so row 4 is the loader. On an empty list
            // the placeholder makes size 1, so row 1 becomes the loader.
            if(position == dealers.size)  viewTypeLoading
            else getItemViewTypeElseWise(position)
        }
        else{
            getItemViewTypeElseWise(position)
        }
    }

    private fun getItemViewTypeElseWise(position: Int): Int {
        if(position == 0) return viewTypeHeader
        // Row 1 of an empty list is the no-results row. Every other non-header row is a dealer.
        return if (dealers.size == 0) viewTypeNoResult else viewTypeListing
    }

    fun startLoading() {
        isLoaderVisible = true
        // An empty Dealer is added as a placeholder so the count grows by one for the loader row,
        // except on an empty list, where the loader takes the no-results row's place.
        dealers.add(Dealer())
        if (dealers.size == 1) notifyItemChanged(1) else notifyItemInserted(dealers.size)
    }

    fun stopLoading() {
        // This does nothing unless startLoading ran first. It drops the trailing placeholder, whose
        // row sits one below its index because of the header.
        if(isLoaderVisible) {
            isLoaderVisible = false
            val position = dealers.size-1
            val item     = dealers[position]
            dealers.remove(item)
            // An emptied list shows its no-results row in the loader's place.
            if (dealers.size == 0) notifyItemChanged(1) else notifyItemRemoved(position + 1)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ViewHolder)
            // Row 0 is the header, so dealer rows are shifted by one against the list index.
            holder.setData(dealers[position-1])
        else if(holder is HeaderViewHolder)
            holder.setData()
    }

    /**
     * Implemented by the screen hosting the list, which reacts to the header's search text and its
     * sort and filter buttons.
     */
    interface SearchSortAndFilterClickListener{
        fun onSearch(query: String)
        fun onSortClicked()
        fun onFilterClicked()
    }
}

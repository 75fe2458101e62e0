/*
 * Shows car makes as rows with a logo, a name in English or Arabic, and a check mark, and lets the
 * user search and select them. The current selection lives in addedMakers and each bind checks the
 * row's make against it, so filtering the list never changes what is selected. In single-selection
 * mode a row tap replaces the selection; in multi-selection mode a select area toggles the make
 * and a navigate area opens a models screen for it. Selection changes go to the callback and
 * redraw every row.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.showToast
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.Filters
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.ui.ModelsActivity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import java.util.Locale

class MakersRvAdapter(
    private val activity: AppCompatActivity, private var makers: ArrayList<Filters.Make>,
    private val isSingleSelection: Boolean, private val callback: MakerSelectUnSelectListener,
    private val params: HomeApiParams?
) :
    RecyclerView.Adapter<MakersRvAdapter.ViewHolder>(), Filterable {

    private val helper = TranslationsHelper.getInstance(activity)
    /**
     * Snapshot of the list given at construction. Filtering reads only this copy, while
     * publishResults replaces makers, so widening a query brings back makes that an earlier,
     * narrower query hid.
     */
    private val makersCopy = ArrayList(makers)
    /**
     * The selection. The selectedMakers setter swaps in the caller's own list, so later taps
     * change that list directly.
     */
    private var addedMakers = ArrayList<Filters.Make>()
    /**
     * Setting replaces the whole selection and rebinds all rows so the check marks match. Getting
     * returns the live list, not a copy.
     */
    var selectedMakers: ArrayList<Filters.Make>
        set(makers) {
            addedMakers = makers
            notifyDataSetChanged()
        }
        get() = addedMakers
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.li_makers, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Counts the current list, which shrinks to the filter result after a search.
        return makers.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val make = makers[position]
        holder.setData(make)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val checkIv: ImageView = itemView.findViewById(R.id.checkIv)
        private val titleTv: TextView = itemView.findViewById(ae.lanlafen.app.R.id.titleTv)
        private val iconIv: ImageView = itemView.findViewById(R.id.iconIv)
        private val arrowRight: ImageView = itemView.findViewById(R.id.arrowRight)
        private val selectView: View = itemView.findViewById(R.id.selectView)
        private val navigateView: View = itemView.findViewById(R.id.navigateView)
        fun setData(make: Filters.Make) {
            // The check mark depends only on list membership, which relies on how Filters.Make
            // defines equality.
            if (addedMakers.contains(make)) {
                checkIv.visibility = View.VISIBLE
            } else {
                checkIv.visibility = View.INVISIBLE
            }
            // Any locale other than "en" shows the Arabic name. If valueLang is null, the title is
            // left empty.
            val isEnglishLocale = helper.locale == "en"
            if (isEnglishLocale) {
                titleTv.text = make.valueLang?.en
            } else {
                titleTv.text = make.valueLang?.ar
            }
            Glide.with(iconIv.context).load(make.logo).into(iconIv)
            if (isSingleSelection) {
                arrowRight.visibility = View.GONE
                // Listeners are set again on every bind, so a recycled holder always acts on the
                // make it shows now.
                itemView.setOnClickListener {
                    // Clearing first keeps at most one make selected. The callback hears only
                    // about the new make, and the full redraw removes the old row's check mark.
                    addedMakers.clear()
                    addedMakers.add(make)
                    callback.onMakerSelected(make)
                    this@MakersRvAdapter.notifyDataSetChanged()
                }
            } else {
                arrowRight.visibility = View.VISIBLE
                navigateView.setOnClickListener {
                    if (make.models != null) {
                        // Opens the models screen for this make's models, titled with the make's
                        // value or "Models" if that is null. The make's id, converted to Int, is
                        // the request code, so the make must have an id here.
                        activity.moveToForResult(
                            ModelsActivity.newInstance(
                                activity, make.models!!, make.value
                                    ?: "Models", false, params
                            ), make.id!!.toInt()
                        )
                    } else activity.showToast("No models found!")
                }
                selectView.setOnClickListener {
                    // Toggles the make. Tapping an unselected make adds it and reports it as
                    // selected; tapping it again removes it and reports it as unselected.
                    if (addedMakers.contains(make)) {
                        addedMakers.remove(make)
                        callback.onMakerUnSelected(make)
                    } else {
                        addedMakers.add(make)
                        callback.onMakerSelected(make)
                    }
                    this@MakersRvAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // A null query becomes "", which every name contains, so an empty search returns
                // every make that has at least one name. Matching ignores case: the query "to"
                // matches "Toyota".
                val query = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
                val filteredList = ArrayList<Filters.Make>()
                for (make in makersCopy) {
                    val matchesArabic = make.valueLang?.ar?.lowercase(Locale.getDefault())?.contains(query) == true
                    val matchesEnglish = make.valueLang?.en?.lowercase(Locale.getDefault())?.contains(query) == true

                    if (matchesArabic || matchesEnglish) {
                        filteredList.add(make)
                    }
                }
                results.values = filteredList
                results.count = filteredList.size
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Only the displayed list changes. addedMakers is untouched, so selected makes
                // that are hidden stay selected.
                makers = results?.values as ArrayList<Filters.Make>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Single-selection mode only ever calls onMakerSelected; onMakerUnSelected is reached only
     * through the multi-selection toggle.
     */
    interface MakerSelectUnSelectListener {
        fun onMakerSelected(maker: Filters.Make)
        fun onMakerUnSelected(maker: Filters.Make)
    }
}

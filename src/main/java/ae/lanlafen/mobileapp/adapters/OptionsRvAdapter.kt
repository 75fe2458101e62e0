/*
 * Shows filter options as rows with a name and a check mark, and keeps the chosen options in one
 * shared list. In multi-select mode a tap on a row toggles that option. In single-select mode a
 * tap makes that option the only choice. After each tap every row is redrawn so the check marks
 * follow the list. Options are matched by their value field, not by object identity.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.Filters
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class OptionsRvAdapter(private val helper: TranslationsHelper, private val options: ArrayList<Filters.IdValuePair> ,
                       private val isSingleSelection: Boolean, private val callback: OptionSelectedCallback):
    RecyclerView.Adapter<OptionsRvAdapter.ViewHolder>() {

    /**
     * Starts empty. setSelectedOptions replaces it as a whole, and row taps change it in place.
     */
    private var addedOptions: ArrayList<Filters.IdValuePair> = ArrayList()

    fun setSelectedOptions(addedOptions: ArrayList<Filters.IdValuePair>) {
        // Keeps the caller's list object itself, so later taps change that same list.
        this.addedOptions = addedOptions

        notifyDataSetChanged()
    }

    /**
     * Returns the live list, so a caller sees later taps without asking again.
     */
    fun getSelectedOptions() = addedOptions

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.li_options, parent, false)

        return ViewHolder(itemView)
    }

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.setData(options[position])
    }

    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val checkIv = itemView.findViewById<ImageView>(R.id.checkIv)
        private val nameTv = itemView.findViewById<TextView>(R.id.nameTv)

        fun setData(option: Filters.IdValuePair) {

            // A row is checked when any added option has this option's value.
            val isVisible = addedOptions.any { it.value == option.value }

            if (isVisible)
                checkIv.visibility = View.VISIBLE
            else
                checkIv.visibility = View.INVISIBLE

            // A null valueLang gives null here, so the row shows no name.
            nameTv.text = option.valueLang?.getValue(helper)

            itemView.setOnClickListener {

                // Multi-select mode removes a value that is already present and appends one that
                // is not. Only this branch tells the callback.
                if (! isSingleSelection) {
                    val isSelected = addedOptions.any { it.value == option.value }
                    if (isSelected) {
                        removeFromList(option)
                    } else
                        addedOptions.add(option)

                    callback.onOptionSelectedUnSelected()
                }
                else {
                    // Clearing first keeps at most one entry; for example, tapping B after A
                    // leaves just [B].
                    addedOptions.clear()
                    addedOptions.add(option)
                }

                // Every row is redrawn because one tap can change the check marks on other rows
                // too.
                notifyDataSetChanged()
            }
        }

        private fun removeFromList(option: Filters.IdValuePair) {

            // Removes the first entry with a matching value, which may be a different object from
            // the tapped option. With no match, the list is left unchanged.
            addedOptions.find { it.value == option.value }?.also {
                addedOptions.remove(it)
            }
        }
    }

    interface OptionSelectedCallback {
        fun onOptionSelectedUnSelected()
    }

}

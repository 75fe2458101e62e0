/*
 * Lists filter options in a RecyclerView and tracks the picked ones in addedOptions, drawing a
 * check mark on each selected row. A row click either toggles that option, in multi-selection
 * mode, or replaces the whole selection with it, in single-selection mode, and then redraws all
 * rows. Only the multi-selection path reports changes through OptionSelectedCallback. Callers
 * share the selection list by reference through getSelectedOptions and setSelectedOptions.
 */
package ae.lanlafen.mobileapp.adapters

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.Filters
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class OptionsFragmentAdapter(context: Context,private val options:ArrayList<Filters.IdValuePair>, private val isSingleSelection:Boolean, private val callback:OptionSelectedCallback):RecyclerView.Adapter<OptionsFragmentAdapter.ViewHolder>() {
    private val helper = TranslationsHelper.getInstance(context)
    private var addedOptions:ArrayList<Filters.IdValuePair> = ArrayList()

    interface OptionSelectedCallback{
        fun onOptionSelectedUnSelected()
    }

    /**
     * Returns the live list, so later clicks keep changing what the caller holds.
     */
    fun getSelectedOptions():ArrayList<Filters.IdValuePair> = addedOptions

    fun setSelectedOptions(addedOptions:ArrayList<Filters.IdValuePair>){
        // Adopts the caller's list itself, so clicks from then on change that list too.
        this.addedOptions = addedOptions
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.li_options_fragment,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return options.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(options[position])
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        private val checkIv = itemView.findViewById<ImageView>(R.id.checkIv)
        private val optionTv = itemView.findViewById<TextView>(R.id.optionTv)
        fun setData(option:Filters.IdValuePair){
            var isSelected = false
            // pairs whose id equals their value are matched by value, the others by id
            for (pair in addedOptions) {
                if (pair.id!=pair.value){
                    // For example, a pair with id 3 and value Red selects the option whose id is
                    // 3, while a pair whose id and value are both Red selects the option valued
                    // Red.
                    if (pair.id == option.id){
                        isSelected = true
                        break
                    }
                }else{
                    if (pair.value == option.value){
                        isSelected = true
                        break
                    }
                }
            }
            // INVISIBLE keeps the icon's space, so the option text stays aligned whether or not a
            // row is checked.
            if (isSelected) checkIv.visibility = View.VISIBLE else checkIv.visibility= View.INVISIBLE
            // A null valueLang leaves the label empty.
            optionTv.text = option.valueLang?.getValue(helper)
            itemView.setOnClickListener {
                if (!isSingleSelection){
                    // The toggle test and removeFromList both use exact value equality.
                    val alreadyExists = addedOptions.any { it.value == option.value }
                    if (alreadyExists) removeFromList(option)
                    else addedOptions.add(option)
                    callback.onOptionSelectedUnSelected()
                }else{
                    // Single selection never fires the callback, and clicking the already selected
                    // option keeps it selected.
                    addedOptions.clear()
                    addedOptions.add(option)
                }
                // Every row is redrawn, because one click can clear the check mark on another row.
                notifyDataSetChanged()
            }
        }

        private fun removeFromList(option: Filters.IdValuePair) {
            var toBeDeleted:Filters.IdValuePair?=null
            // Here any serves as a search that stops at the first pair with an equal value, so
            // only that one pair is removed.
            addedOptions.any label@{
                if (it.value == option.value){
                    toBeDeleted = it
                    return@label true
                }
                false
            }
            if (toBeDeleted!=null){
                addedOptions.remove(toBeDeleted)
            }
        }
    }
}

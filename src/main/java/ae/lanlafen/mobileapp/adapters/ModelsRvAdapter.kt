/*
 * Shows car models with a check mark and a name chosen by the translation helper's language, and
 * tracks which are selected. Each row tap changes addedModels and redraws all rows.
 * Single-selection mode replaces the selection, and multi-selection mode toggles the model. Only
 * multi-selection notifies the callback, so in single mode callers must read selectedModels
 * themselves.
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

class ModelsRvAdapter(
    private val callback: ModelSelectedCallback, private val models: ArrayList<Filters.IdValuePair>,
    private val isSingleSelection: Boolean,
    private val helper: TranslationsHelper
) : RecyclerView.Adapter<ModelsRvAdapter.ViewHolder>() {
    /**
     * The selection. Rows show a check mark when their pair is in this list, which relies on how
     * Filters.IdValuePair defines equality.
     */
    private var addedModels = ArrayList<Filters.IdValuePair>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.li_models, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return models.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(models[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val checkIv: ImageView = itemView.findViewById(R.id.checkIv)
        private val nameTv: TextView = itemView.findViewById(R.id.nameTv)
        fun setData(model: Filters.IdValuePair) {
            if (addedModels.contains(model))
                checkIv.visibility = View.VISIBLE
            else
                checkIv.visibility = View.INVISIBLE
            // Any language other than "eng" shows the Arabic name, or blank if it is missing.
            // "eng" shows the plain value.
            if (helper.language != "eng"
            ) nameTv.text = model.valueLang?.ar ?: "" else nameTv.text = model.value

            itemView.setOnClickListener {
                // Single mode never calls the callback. Tapping the selected model again keeps it
                // selected.
                if (isSingleSelection) {
                    addedModels.clear()
                    addedModels.add(model)
                } else {
                    if (addedModels.contains(model))
                        addedModels.remove(model)
                    else addedModels.add(model)
                    // The callback carries no model, so the listener has to read selectedModels to
                    // learn what changed.
                    callback.onModelSelectedUnSelected()
                }
                this@ModelsRvAdapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * Getting returns the live list. Setting adopts the caller's list without copying it and
     * rebinds all rows, so later taps change that same list.
     */
    var selectedModels: ArrayList<Filters.IdValuePair>
        get() = addedModels
        set(models) {
            addedModels = models
            notifyDataSetChanged()
        }

    interface ModelSelectedCallback {
        fun onModelSelectedUnSelected()
    }
}

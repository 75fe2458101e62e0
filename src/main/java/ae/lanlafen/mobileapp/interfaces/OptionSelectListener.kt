/*
 * Returns the id-value options chosen, together with the request code that tells the caller which
 * selection finished.
 */
package ae.lanlafen.mobileapp.interfaces

import ae.lanlafen.mobileapp.models.Filters
import java.util.ArrayList

interface OptionSelectListener {
    fun onOptionSelected(requestCode: Int, options: ArrayList<Filters.IdValuePair>)
}

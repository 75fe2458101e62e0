/*
 * Writes the year chosen in a YearPickerDialog into the yearTv text view of the given
 * EditInventoryActivity.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.ui.ui_helpers.YearPickerDialog

import android.widget.TextView

/**
 * Callback For Edit Inventory
 */
internal class EditInventoryYearCallback(private val activity: EditInventoryActivity) : YearPickerDialog.YearPickerCallback {
    override fun onYearSelected(year: String) {
        activity.findViewById<TextView>(R.id.yearTv).text = year
    }
}

/*
 * Takes the year picked in a YearPickerDialog and writes it to the to-year label and to
 * FiltersActivity's params.yearTo. It then shows the clear-filters button.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.ui.ui_helpers.YearPickerDialog

import android.widget.TextView

class FiltersYearToCallback(private val activity: FiltersActivity): YearPickerDialog.YearPickerCallback {

    override fun onYearSelected(year: String) {
        activity.findViewById<TextView>(R.id.toYearTv).text = year
        activity.params.yearTo = year
        activity.showClearFiltersBtn()
    }
}

/*
 * Shows a transparent-backed dialog with a NumberPicker of years that runs from 1900 to five years
 * past the current year. When the Done button is pressed, the chosen year is passed to the
 * callback as a string and the dialog is dismissed.
 */
package ae.lanlafen.mobileapp.ui.ui_helpers

import ae.lanlafen.mobileapp.R

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Button
import android.widget.NumberPicker

import java.util.Calendar

class YearPickerDialog(context: Context, private val callback: YearPickerCallback) : Dialog(context) {
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_year_picker)
        val calender = Calendar.getInstance()

        findViewById<NumberPicker>(R.id.yearPicker).apply {
            minValue = 1900
            // If the current year is Y, the range is 1900 to Y+5, and the next line starts the
            // picker on Y.
            maxValue = calender.get(Calendar.YEAR) + 5
            value = (maxValue - 5)
        }

        findViewById<Button>(R.id.doneBtn).apply {
            setOnClickListener {
                // The picker is looked up again at click time, so the value read is the one
                // showing when Done is pressed.
                onValueChanged(this@YearPickerDialog.findViewById<NumberPicker>(R.id.yearPicker).value)
            }
        }
    }

    private var callbackInvoked = false

    private fun onValueChanged(value: Int) {
        callbackInvoked = true
        callback.onYearSelected(value.toString())
        dismiss()
    }

    interface YearPickerCallback {
        fun onYearSelected(year: String)
    }
}

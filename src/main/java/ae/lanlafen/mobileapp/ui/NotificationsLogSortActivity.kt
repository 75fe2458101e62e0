/*
 * Lets the user choose a sort order and an optional date range for a notifications query, and
 * returns the edited GetAdminNotificationsParams as the activity result. The params arrive under
 * "apiParamsPassKey", usually packed by newInstance. onCreate restores the screen from them by
 * simulating clicks on the sort rows. Each listener writes straight into that one shared params
 * object. Tapping done sends it back under the same key with RESULT_OK. Leaving any other way sets
 * no result.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.models.request_params.GetAdminNotificationsParams
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class NotificationsLogSortActivity : AppCompatActivity() {
    private lateinit var helper: TranslationsHelper
    private lateinit var params: GetAdminNotificationsParams

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage()
        setContentView(R.layout.activity_notifications_log_sort)

        setLabels()

        // The !! throws if the extra is missing. Listeners are attached only after this, because
        // they write into params and the performClick calls below need them in place.
        params = intent.getParcelableExtra<GetAdminNotificationsParams>("apiParamsPassKey")!!

        setListeners()

        // performClick runs the same listener a user tap would, so the sort is rewritten with the
        // same value and the check marks match it. A null sort or any other value leaves both
        // marks as the layout has them and the sort untouched.
        if (params.sort?.posted == "desc") {
            findViewById<ConstraintLayout>(R.id.newestContainer).performClick()
        } else if (params.sort?.posted == "asc") {
            findViewById<ConstraintLayout>(R.id.oldestContainer).performClick()
            // Only oldest reveals the clear button, since clearing falls back to newest.
            findViewById<TextView>(R.id.clearFiltersBtn).visibility = View.VISIBLE
        }

        // Stored dates are shown as they are, in the Latin-digit API form, not the locale form the
        // picker shows.
        if (!params.dateFrom.isNullOrEmpty()) {
            findViewById<TextView>(R.id.fromDateTv).run {
                text = params.dateFrom
            }
            findViewById<TextView>(R.id.clearFiltersBtn).visibility = View.VISIBLE
        }

        if (!params.dateTo.isNullOrEmpty()) {
            findViewById<TextView>(R.id.toDateTv).run {
                text = params.dateTo
            }
            findViewById<TextView>(R.id.clearFiltersBtn).visibility = View.VISIBLE
        }
    }

    private fun setListeners() {
        findViewById<ConstraintLayout>(R.id.newestContainer).setOnClickListener {
            findViewById<ImageView>(R.id.newestCheckIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.oldestCheckIv).visibility = View.INVISIBLE
            // Newest is the state clearing resets to, so this listener does not reveal the clear
            // button.
            params.sort = GetAdminNotificationsParams.Sort("desc")
        }

        findViewById<ConstraintLayout>(R.id.oldestContainer).setOnClickListener {
            findViewById<ImageView>(R.id.newestCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.oldestCheckIv).visibility = View.VISIBLE
            params.sort = GetAdminNotificationsParams.Sort("asc")
            findViewById<TextView>(R.id.clearFiltersBtn).visibility = View.VISIBLE
        }

        // The clear button shows as soon as the picker opens, even if the dialog is then dismissed
        // without a date.
        findViewById<ConstraintLayout>(R.id.fromDateContainer).setOnClickListener {
            showDatePicker(true)
            findViewById<TextView>(R.id.clearFiltersBtn).visibility = View.VISIBLE
        }

        findViewById<ConstraintLayout>(R.id.toDateContainer).setOnClickListener {
            showDatePicker(false)
            findViewById<TextView>(R.id.clearFiltersBtn).visibility = View.VISIBLE
        }

        // Clicking newest resets the sort to "desc". Dates become empty strings, which the
        // onCreate checks treat like null.
        findViewById<TextView>(R.id.clearFiltersBtn).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.newestContainer).performClick()
            params.dateFrom = ""
            params.dateTo = ""
            findViewById<TextView>(R.id.fromDateTv).text = helper.getTranslation("any")
            findViewById<TextView>(R.id.toDateTv).text = helper.getTranslation("any")
            findViewById<TextView>(R.id.clearFiltersBtn).visibility = View.GONE
        }

        findViewById<TextView>(R.id.doneBtn).setOnClickListener {
            val i = Intent()
            i.putExtra("apiParamsPassKey", params)
            setResult(RESULT_OK, i)
            // The result set just above is delivered when the activity finishes here.
            onBackPressed()
        }

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener {
            onBackPressed()
        }
    }

    private fun showDatePicker(isForStart: Boolean) {
        // Get Current Date
        val c = Calendar.getInstance()

        // The picker always opens on today, not on a date already chosen. The callback reuses c,
        // so the time of day stays the current one, and only year, month and day reach the
        // formatted text.
        val dpd = DatePickerDialog(
            this,
            { view, year, monthOfYear, dayOfMonth ->
                c.set(Calendar.YEAR, year)
                c.set(Calendar.MONTH, monthOfYear)
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // Gives a year-month-day string, e.g. day 5 of monthOfYear 2 in some year becomes
                // "<year>-03-05". It is shown in the device's digits and sent in Latin ones.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val date = sdf.format(Date(c.timeInMillis))
                val apiDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date(c.timeInMillis))
                if (isForStart) {
                    findViewById<TextView>(R.id.fromDateTv).text = date
                    params.dateFrom = apiDate
                } else {
                    findViewById<TextView>(R.id.toDateTv).text = date
                    params.dateTo = apiDate
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)
        )
        // Bars picking any day after today.
        dpd.datePicker.maxDate = System.currentTimeMillis()
        dpd.show()
    }

    /**
     * Done, the back row and the system back all close through here, so each of them gets the same
     * exit animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        // helper is assigned only here. onCreate calls this first so that the lateinit field is
        // set before the clear listener reads it.
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("sort")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.doneBtn).text = helper.getTranslation("done")
        findViewById<TextView>(R.id.labelPosted).text = helper.getTranslation("posted")
        findViewById<TextView>(R.id.labelNewest).text = helper.getTranslation("newest")
        findViewById<TextView>(R.id.labelOldest).text = helper.getTranslation("oldest")
        findViewById<TextView>(R.id.labelDate).text = helper.getTranslation("date")
        findViewById<TextView>(R.id.labelFrom).text = helper.getTranslation("from")
        findViewById<TextView>(R.id.fromDateTv).text = helper.getTranslation("any")
        findViewById<TextView>(R.id.labelTo).text = helper.getTranslation("to")
        findViewById<TextView>(R.id.toDateTv).text = helper.getTranslation("any")
        findViewById<TextView>(R.id.clearFiltersBtn).text = helper.getTranslation("clear_filters")
    }

    companion object {
        /**
         * Packs params under the same key that onCreate reads with !!, so launching through this
         * method always supplies it.
         */
        fun newInstance(context: Context, params: GetAdminNotificationsParams): Intent {
            val i = Intent(context, NotificationsLogSortActivity::class.java)
            i.putExtra("apiParamsPassKey", params)
            return i
        }
    }
}

/*
 * Activity for choosing which receivers, customers, dealers or both, a notifications log is
 * filtered by; it edits the GetAdminNotificationsParams it is launched with and hands it back as
 * its result. newInstance stores the params under "apiParamsPassKey", and onCreate reads them from
 * that key. onCreate then wires the row listeners and replays a click to mark the current choice,
 * so setListeners must run before those performClick calls. Done writes the edited params back
 * under the same key with RESULT_OK.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.models.request_params.GetAdminNotificationsParams
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

class NotificationsLogFiltersActivity: AppCompatActivity() {
    private lateinit var helper: TranslationsHelper
    private lateinit var params: GetAdminNotificationsParams

    companion object {
        /**
         * The extra key here must match the one read in onCreate and written by Done, or the
         * params are lost.
         */
        fun newInstance(context: Context, params: GetAdminNotificationsParams): Intent {
            val intent =
                Intent(context, NotificationsLogFiltersActivity::class.java)
            intent.putExtra("apiParamsPassKey", params)
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage()
        setContentView(R.layout.activity_notifications_log_filters)
        setLabels()

        // The non-null assertion throws if the Intent carries no params under this key, for
        // example when it was not built by newInstance.
        params = intent.getParcelableExtra("apiParamsPassKey")!!
        setListeners()

        // A row is replayed only when exactly one kind is present. For ["customer"], the customers
        // click clears the list and re-adds "customer", then the clear button is shown. With both
        // kinds or neither, no row is clicked and the clear button stays as the layout sets it.
        if (params.receiver.contains("customer") && !params.receiver.contains("dealer")) {
            findViewById<ConstraintLayout>(R.id.customersContainer).performClick()
            findViewById<TextView>(R.id.clearFiltersBtn).visibility = View.VISIBLE
        }

        if (params.receiver.contains("dealer") && !params.receiver.contains("customer")) {
            findViewById<ConstraintLayout>(R.id.dealersContainer).performClick()
            findViewById<TextView>(R.id.clearFiltersBtn).visibility = View.VISIBLE
        }

    }

    private fun setListeners() {
        findViewById<ConstraintLayout>(R.id.allContainer).setOnClickListener {
            findViewById<ImageView>(R.id.allCheckIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.customersCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.dealersCheckIv).visibility = View.INVISIBLE
            // Clearing before adding keeps repeated taps from duplicating entries. "All" is stored
            // as both values rather than as an empty list.
            params.receiver.clear()
            params.receiver.add("customer")
            params.receiver.add("dealer")
        }

        findViewById<ConstraintLayout>(R.id.customersContainer).setOnClickListener {
            findViewById<ImageView>(R.id.allCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.dealersCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.customersCheckIv).visibility = View.VISIBLE
            params.receiver.clear()
            params.receiver.add("customer")
        }

        findViewById<ConstraintLayout>(R.id.dealersContainer).setOnClickListener {
            findViewById<ImageView>(R.id.allCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.customersCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.dealersCheckIv).visibility = View.VISIBLE
            params.receiver.clear()
            params.receiver.add("dealer")
        }

        // Clearing goes back to all receivers.
        findViewById<TextView>(R.id.clearFiltersBtn).setOnClickListener {
            // Reuses the all-row listener to reset to both receivers. Only onCreate makes this
            // button visible; the row listeners never do.
            findViewById<ConstraintLayout>(R.id.allContainer).performClick()
            it.visibility = View.GONE
        }

        findViewById<TextView>(R.id.doneBtn).setOnClickListener {
            val intent = Intent()
            intent.putExtra("apiParamsPassKey", params)
            // The result is set before finishing so the caller receives it. Leaving through the
            // back row skips this, and the caller gets the default cancelled result.
            setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Every exit path (Done, the back row and the system back) ends here, so each one plays
        // the same hold and exit animations.
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        // This needs the layout already inflated, so it runs after setContentView, and it does not
        // depend on params.
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("filters")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.doneBtn).text = helper.getTranslation("done")
        findViewById<TextView>(R.id.labelReceiver).text = helper.getTranslation("receiver")
        findViewById<TextView>(R.id.labelAll).text = helper.getTranslation("all")
        findViewById<TextView>(R.id.labelCustomers).text = helper.getTranslation("customers")
        findViewById<TextView>(R.id.labelDealers).text = helper.getTranslation("dealers")
        findViewById<TextView>(R.id.clearFiltersBtn).text = helper.getTranslation("clear_filters")
    }
}

/*
 * Lets the user pick A-Z or Z-A ordering for a dealer list and returns the edited
 * DealersListParams to the caller. newInstance packs the params under apiParamsPassKey;
 * setListeners unpacks them and wires the options, then setData marks the stored choice by
 * clicking the matching option. Done sends the params back with RESULT_OK, while back leaves
 * without setting a result.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.models.request_params.DealersListParams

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

class DealerSortingActivity : AppCompatActivity() {
    /**
     * Set in setListeners from the intent extra; the click handlers change it in place and Done
     * returns it.
     */
    private lateinit var params: DealersListParams
    private lateinit var helper: TranslationsHelper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage()
        setContentView(R.layout.activity_dealer_sorting)
        setLabels()
        // setListeners must come before setData: it assigns params, and setData's callOnClick only
        // acts once the listeners are attached.
        setListeners()
        setData()
    }

    private fun setData() {
        // Example: a saved "desc" clicks the Z-A row, which shows its check and writes "desc"
        // again; a null sort or any other value just hides both checks.
        when(params.sort?.alphabetSorting){
            "asc" -> findViewById<ConstraintLayout>(R.id.sortAscContainer).callOnClick()
            "desc" -> findViewById<ConstraintLayout>(R.id.sortDescContainer).callOnClick()
            else -> {
                findViewById<ImageView>(R.id.sortAscCheckIv).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.sortDescCheckIv).visibility = View.INVISIBLE
            }
        }
    }

    private fun setListeners() {
        // The !! throws if the extra is absent, so this screen must be started with the params, as
        // newInstance does.
        params = intent.getParcelableExtra<DealersListParams>("apiParamsPassKey")!!
        findViewById<ConstraintLayout>(R.id.sortAscContainer).setOnClickListener {
            findViewById<ImageView>(R.id.sortAscCheckIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.sortDescCheckIv).visibility = View.INVISIBLE
            // With a null sort the check marks still move but nothing is stored, since ?. skips
            // the write.
            params.sort?.alphabetSorting = "asc"
        }
        findViewById<ConstraintLayout>(R.id.sortDescContainer).setOnClickListener {
            findViewById<ImageView>(R.id.sortAscCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.sortDescCheckIv).visibility = View.VISIBLE
            params.sort?.alphabetSorting = "desc"
        }

        findViewById<TextView>(R.id.clearFiltersBtn).setOnClickListener {
            // Swaps in a fresh Sort and redraws the checks from it; the clear button and its
            // divider then hide themselves.
            params.sort = DealersListParams.Sort()
            setData()
            findViewById<View>(R.id.dividerClearFilters).visibility = View.GONE
            findViewById<TextView>(R.id.clearFiltersBtn).visibility = View.GONE
        }

        findViewById<TextView>(R.id.doneBtn).setOnClickListener {
            val result = Intent()
            result.putExtra("apiParamsPassKey", params)
            // The result is set before onBackPressed so it is in place when the activity finishes.
            setResult(Activity.RESULT_OK, result)
            onBackPressed()
        }

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener{
            // Leaves without setResult, so the caller gets the default cancelled result.
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Both Done and back go through here, so each exit plays the same closing animation.
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("sort")

        findViewById<TextView>(R.id.labelBack).text=  helper.getTranslation("back")
        findViewById<TextView>(R.id.doneBtn).text=  helper.getTranslation("done")

        findViewById<TextView>(R.id.labelSort).text = helper.getTranslation("sort")
        findViewById<TextView>(R.id.labelSortAsc).text = helper.getTranslation("a-z")
        findViewById<TextView>(R.id.labelSortDesc).text = helper.getTranslation("z-a")
    }

    companion object {
        /**
         * The key here must match the one setListeners reads, or that !! will throw.
         */
        fun newInstance(context: Context, params: DealersListParams): Intent {
            val intent = Intent(context, DealerSortingActivity::class.java)
            intent.putExtra("apiParamsPassKey", params)
            return intent
        }
    }
}

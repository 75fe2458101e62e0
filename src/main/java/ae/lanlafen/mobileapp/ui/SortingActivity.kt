/*
 * Shows a sort-options screen for a listing query and returns the chosen order to the screen that
 * opened it. A HomeApiParams arrives under the extra "apiParamsPassKey" and is read in onCreate.
 * Check icons then show its current sort. Tapping an option replaces params.sort with a new Sort
 * that holds only that one key. goBack then sends params back as an OK result and closes the
 * screen. The caller should open the screen through newInstance and read the result under the same
 * key.
 */
package ae.lanlafen.mobileapp.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams

class SortingActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before setListeners and setData run, because both of them read it;
     * touching it earlier throws an UninitializedPropertyAccessException.
     */
    private lateinit var params: HomeApiParams
    private lateinit var helper: TranslationsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage()
        setContentView(R.layout.activity_sorting)

        // Runs before params is read, because it only fills view texts and does not depend on the
        // sort state.
        setLabels()

        // The !! throws a NullPointerException if the activity is started without this extra, for
        // example by an intent not built with newInstance.
        params = intent.getParcelableExtra("apiParamsPassKey")!!

        setListeners()

        setData()
    }

    /**
     * Checks each of the four sort keys in the same way: "desc" or "asc" shows one icon of its
     * pair, and any other value, or a null sort, hides both. For example, sort.price == "asc"
     * shows priceLowestCheckIv, hides priceHighestCheckIv and reveals the clear button. This
     * method only ever shows that button and never hides it, so without a sort the button keeps
     * the visibility the layout gives it.
     */
    private fun setData() {
        // For posted and year, "desc" maps to the Newest/Latest icon; for price and mileage
        // further down, "desc" maps to Highest.
        if (params.sort?.posted == "desc") {
            findViewById<ImageView>(R.id.postedNewestCheckIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.postedOldestCheckIv).visibility = View.INVISIBLE
            showClearFiltersBtn()
        } else if (params.sort?.posted == "asc") {
            findViewById<ImageView>(R.id.postedNewestCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.postedOldestCheckIv).visibility = View.VISIBLE
            showClearFiltersBtn()
        } else {
            findViewById<ImageView>(R.id.postedNewestCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.postedOldestCheckIv).visibility = View.INVISIBLE
        }

        if (params.sort?.price == "desc") {
            findViewById<ImageView>(R.id.priceLowestCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.priceHighestCheckIv).visibility = View.VISIBLE
            showClearFiltersBtn()
        } else if (params.sort?.price == "asc") {
            findViewById<ImageView>(R.id.priceLowestCheckIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.priceHighestCheckIv).visibility = View.INVISIBLE
            showClearFiltersBtn()
        } else {
            findViewById<ImageView>(R.id.priceLowestCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.priceHighestCheckIv).visibility = View.INVISIBLE
        }

        if (params.sort?.year == "desc") {
            findViewById<ImageView>(R.id.yearLatestCheckIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.yearOldestCheckIv).visibility = View.INVISIBLE
            showClearFiltersBtn()
        } else if (params.sort?.year == "asc") {
            findViewById<ImageView>(R.id.yearLatestCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.yearOldestCheckIv).visibility = View.VISIBLE
            showClearFiltersBtn()
        } else {
            findViewById<ImageView>(R.id.yearLatestCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.yearOldestCheckIv).visibility = View.INVISIBLE
        }

        if (params.sort?.mileage == "desc") {
            findViewById<ImageView>(R.id.mileageLowestCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.mileageHighestCheckIv).visibility = View.VISIBLE
            showClearFiltersBtn()
        } else if (params.sort?.mileage == "asc") {
            findViewById<ImageView>(R.id.mileageLowestCheckIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mileageHighestCheckIv).visibility = View.INVISIBLE
            showClearFiltersBtn()
        } else {
            findViewById<ImageView>(R.id.mileageLowestCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.mileageHighestCheckIv).visibility = View.INVISIBLE
        }
    }

    private fun setListeners() {
        findViewById<ConstraintLayout>(R.id.postedNewestContainer).setOnClickListener {
            // The check is updated right away, before goBack closes the screen.
            findViewById<ImageView>(R.id.postedNewestCheckIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.postedOldestCheckIv).visibility = View.INVISIBLE

            // A fresh Sort drops any key set earlier, so at most one key is set when this screen
            // returns. For example, if posted was "desc" and the user taps lowest price, the
            // result holds only price = "asc".
            params.sort = HomeApiParams.Sort()
            params.sort?.posted = "desc"
            goBack()
        }

        findViewById<ConstraintLayout>(R.id.postedOldestContainer).setOnClickListener {
            findViewById<ImageView>(R.id.postedNewestCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.postedOldestCheckIv).visibility = View.VISIBLE

            params.sort = HomeApiParams.Sort()
            params.sort?.posted = "asc"
            goBack()
        }

        findViewById<ConstraintLayout>(R.id.priceLowestContainer).setOnClickListener {
            findViewById<ImageView>(R.id.priceLowestCheckIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.priceHighestCheckIv).visibility = View.INVISIBLE

            // Lowest price is "asc"; the highest-price option below uses "desc".
            params.sort = HomeApiParams.Sort()
            params.sort?.price = "asc"
            goBack()
        }

        findViewById<ConstraintLayout>(R.id.priceHighestContainer).setOnClickListener {
            findViewById<ImageView>(R.id.priceLowestCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.priceHighestCheckIv).visibility = View.VISIBLE

            params.sort = HomeApiParams.Sort()
            params.sort?.price = "desc"
            goBack()
        }

        findViewById<ConstraintLayout>(R.id.yearLatestContainer).setOnClickListener {
            findViewById<ImageView>(R.id.yearLatestCheckIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.yearOldestCheckIv).visibility = View.INVISIBLE

            params.sort = HomeApiParams.Sort()
            params.sort?.year = "desc"
            goBack()
        }

        findViewById<ConstraintLayout>(R.id.yearOldestContainer).setOnClickListener {
            findViewById<ImageView>(R.id.yearLatestCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.yearOldestCheckIv).visibility = View.VISIBLE

            params.sort = HomeApiParams.Sort()
            params.sort?.year = "asc"
            goBack()
        }

        findViewById<ConstraintLayout>(R.id.mileageLowestContainer).setOnClickListener {
            findViewById<ImageView>(R.id.mileageLowestCheckIv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.mileageHighestCheckIv).visibility = View.INVISIBLE

            params.sort = HomeApiParams.Sort()
            // Lowest mileage is "asc", matching the price pair rather than the posted and year
            // pairs.
            params.sort?.mileage = "asc"
            goBack()
        }

        findViewById<ConstraintLayout>(R.id.mileageHighestContainer).setOnClickListener {
            findViewById<ImageView>(R.id.mileageLowestCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.mileageHighestCheckIv).visibility = View.VISIBLE

            params.sort = HomeApiParams.Sort()
            params.sort?.mileage = "desc"
            goBack()
        }

        // Clears every key by assigning an empty Sort. setData then hides all eight checks,
        // because no field matches "asc" or "desc", and the empty sort is still returned as an OK
        // result.
        findViewById<TextView>(R.id.clearFiltersBtn).setOnClickListener {

            params.sort = HomeApiParams.Sort()
            setData()
            goBack()
        }

        // The Done button is hidden because each option returns immediately, so there is no
        // separate confirm step.
        findViewById<TextView>(R.id.doneBtn).visibility = View.GONE
        // Leaves without calling setResult, so the caller gets the default cancelled result with
        // no params and keeps its own sort.
        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener{
            onBackPressed()
        }
    }

    /**
     * The result has to be set before onBackPressed finishes the activity, or the caller would not
     * receive it. The same key is used here as in newInstance and onCreate.
     */
    private fun goBack() {
        val intent = Intent()
        intent.putExtra("apiParamsPassKey", params)
        setResult(RESULT_OK, intent)
        onBackPressed()
    }

    private fun showClearFiltersBtn() {
        findViewById<View>(R.id.dividerClearFilters).visibility = View.VISIBLE
        findViewById<TextView>(R.id.clearFiltersBtn).visibility = View.VISIBLE
    }

    /**
     * Both exit paths come through here, so the back button, goBack and the back container all
     * play the hold/exit_activity transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    /**
     * Fetches the shared TranslationsHelper and labels every view by key. "oldest" is reused for
     * posted and year, and "lowest" and "highest" are reused for price and mileage, so changing
     * one of those translations changes both labels.
     */
    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("sorting")

        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")

        findViewById<TextView>(R.id.doneBtn).text = helper.getTranslation("done")

        findViewById<TextView>(R.id.labelPosted).text = helper.getTranslation("posted")

        findViewById<TextView>(R.id.labelPostedNewest).text = helper.getTranslation("newest")
        findViewById<TextView>(R.id.labelPostedOldest).text = helper.getTranslation("oldest")

        findViewById<TextView>(R.id.labelPrice).text = helper.getTranslation("price")
        findViewById<TextView>(R.id.labelPriceLowest).text = helper.getTranslation("lowest")
        findViewById<TextView>(R.id.labelPriceHighest).text = helper.getTranslation("highest")

        findViewById<TextView>(R.id.labelYear).text = helper.getTranslation("year")
        findViewById<TextView>(R.id.labelYearLatest).text = helper.getTranslation("latest")
        findViewById<TextView>(R.id.labelYearOldest).text = helper.getTranslation("oldest")

        findViewById<TextView>(R.id.labelMileage).text = helper.getTranslation("mileage")
        findViewById<TextView>(R.id.labelMileageLowest).text = helper.getTranslation("lowest")
        findViewById<TextView>(R.id.labelMileageHighest).text = helper.getTranslation("highest")

        findViewById<TextView>(R.id.clearFiltersBtn).text = helper.getTranslation("clear_filters")
    }

    companion object {
        /**
         * Builds the launch intent under the extra key that onCreate reads with !!, so launching
         * through this method avoids that crash; the caller should start it for a result to
         * receive goBack's params.
         */
        fun newInstance(context: Context, params: HomeApiParams): Intent {
            val intent = Intent(context, SortingActivity::class.java)
            intent.putExtra("apiParamsPassKey", params)
            return intent
        }
    }
}

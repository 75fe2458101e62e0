/*
 * Lets the user pick location and offer-count filters for a dealer list, editing a
 * DealersListParams received through the intent and handing it back as the activity result.
 * onCreate applies the language, then setLabels, setListeners and setData in that order. setData
 * loads the params, builds the location list from persisted filter settings, and restores earlier
 * choices. Offer buckets write into params as soon as they are tapped, while locations are copied
 * from the adapter only when Done is pressed.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.OptionsRvAdapter
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.convertIdValuePairsToValueStrings
import ae.lanlafen.mobileapp.helpers.convertStringsToIdValuePair
import ae.lanlafen.mobileapp.helpers.getIdValuePairsFromLocations
import ae.lanlafen.mobileapp.helpers.getPersisted
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.models.Filters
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson

/**
 * Acts as the adapter's selection callback so the "any" location mark follows the adapter's
 * selection.
 */
class DealerFiltersActivity : AppCompatActivity(), OptionsRvAdapter.OptionSelectedCallback {
    private lateinit var adapter: OptionsRvAdapter
    private lateinit var helper: TranslationsHelper
    /**
     * Working copy of the request filters; the offer listeners and Done mutate it, and it is only
     * assigned in setData.
     */
    private lateinit var params : DealersListParams


    companion object {
        /**
         * The extra key must match the one setData reads and the Done handler writes back.
         */
        fun newInstance(context: Context, params: DealersListParams): Intent {
            val intent = Intent(context, DealerFiltersActivity::class.java)
            intent.putExtra("apiParamsPassKey", params)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_dealer_filters)
        // setLabels creates helper, which setData passes to the adapter. setListeners must run
        // before setData, because setData restores the offer bucket by triggering those click
        // listeners.
        setLabels()
        setListeners()
        setData()
    }

    private fun setData() {
        // Throws if the activity was started without this extra.
        params = intent.getParcelableExtra("apiParamsPassKey")!!
        val data = getPersisted(this, "carSettingsPersistenceKey")
        val filtersModel = Gson().fromJson(data, Filters::class.java)
        // Throws if the persisted settings have no locations list.
        val locationOptions = getIdValuePairsFromLocations(filtersModel.locations!!)
        adapter = OptionsRvAdapter(helper, locationOptions, false, this)
        // A null location list is treated as empty, so the "any" mark keeps its layout default.
        val selectedOptions = convertStringsToIdValuePair(params.location ?: arrayListOf())
        if (selectedOptions.isNotEmpty()) {
            adapter.setSelectedOptions(selectedOptions)
            // The "any" location mark is hidden whenever specific locations were restored.
            this.findViewById<ImageView>(R.id.anyCheckIv).visibility = View.INVISIBLE
        }
        findViewById<RecyclerView>(R.id.optionsRv).adapter = adapter
        findViewById<RecyclerView>(R.id.optionsRv).layoutManager = LinearLayoutManager(this)

        val selectedOffer = params.offers
        // The offer bucket is chosen from the upper bound only.
        // For example, to "10" gives 1–10, "30" gives 11–50, and "10000" gives more than 50. A
        // non-numeric value makes toInt throw.
        val upperBound = selectedOffer?.to
        if (selectedOffer == null || upperBound.isNullOrEmpty()) {
            // no offer range selected

            findViewById<ImageView>(R.id.oneToTenCheckIv).visibility = View.INVISIBLE
            // In this branch, anyOffersCheckIv keeps whatever visibility the layout gives it.
            findViewById<ImageView>(R.id.tenToFiftyCheckIv).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.fiftyPlusCheckIv).visibility = View.INVISIBLE
        } else if ((selectedOffer.to?.toInt() ?: 0) <= 10) {
            // from 1 to 10
            findViewById<ConstraintLayout>(R.id.oneToTenContainer).callOnClick()

        } else if ((selectedOffer.to?.toInt() ?: 0) <= 50) {
            // from 11 to 50
            findViewById<ConstraintLayout>(R.id.tenToFiftyContainer).callOnClick()

        } else {
            // more than 50
            findViewById<ConstraintLayout>(R.id.fiftyPlusContainer).callOnClick()


        }

    }

    private fun setListeners() {
        // An empty adapter selection stands for "any location"; Done then sends an empty location
        // list.
        findViewById<ConstraintLayout>(R.id.selectAllLocationsBtn).setOnClickListener {
            this.findViewById<ImageView>(R.id.anyCheckIv).visibility = View.VISIBLE
            adapter.setSelectedOptions(arrayListOf())

        }


        // clearOffersFilter sets both bounds to empty strings, which setData reads as "no range"
        // on the next open.
        findViewById<ConstraintLayout>(R.id.selectAllOffersBtn).setOnClickListener {
            clearOffersFilter()
            this.findViewById<ImageView>(R.id.anyOffersCheckIv).visibility = View.VISIBLE

        }

        // Each bucket writes both bounds as strings. If params.offers is null, only the check
        // marks change and nothing is stored.
        findViewById<ConstraintLayout>(R.id.oneToTenContainer).setOnClickListener {
            clearOffersFilter()
            this.findViewById<ImageView>(R.id.anyOffersCheckIv).visibility = View.INVISIBLE
            this.findViewById<ImageView>(R.id.oneToTenCheckIv).visibility = View.VISIBLE
            this.findViewById<ImageView>(R.id.tenToFiftyCheckIv).visibility = View.INVISIBLE
            this.findViewById<ImageView>(R.id.fiftyPlusCheckIv).visibility = View.INVISIBLE
            params.offers?.from = "1"
            params.offers?.to = "10"

        }



        findViewById<ConstraintLayout>(R.id.tenToFiftyContainer).setOnClickListener {
            clearOffersFilter()
            this.findViewById<ImageView>(R.id.anyOffersCheckIv).visibility = View.INVISIBLE
            this.findViewById<ImageView>(R.id.oneToTenCheckIv).visibility = View.INVISIBLE
            this.findViewById<ImageView>(R.id.tenToFiftyCheckIv).visibility = View.VISIBLE
            this.findViewById<ImageView>(R.id.fiftyPlusCheckIv).visibility = View.INVISIBLE
            params.offers?.from = "11"
            params.offers?.to = "50"

        }


        findViewById<ConstraintLayout>(R.id.fiftyPlusContainer).setOnClickListener {
            clearOffersFilter()

            this.findViewById<ImageView>(R.id.anyOffersCheckIv).visibility = View.INVISIBLE
            this.findViewById<ImageView>(R.id.oneToTenCheckIv).visibility = View.INVISIBLE
            this.findViewById<ImageView>(R.id.tenToFiftyCheckIv).visibility = View.INVISIBLE
            this.findViewById<ImageView>(R.id.fiftyPlusCheckIv).visibility = View.VISIBLE
            params.offers?.from = "51"
            // setData maps any upper bound above 50 back to this bucket.
            params.offers?.to = "10000"

        }

        findViewById<TextView>(R.id.doneBtn).setOnClickListener {
            val resultIntent = Intent()
            // Only locations are copied here; the offer bounds were already written into params by
            // the bucket listeners.
            params.location = convertIdValuePairsToValueStrings(adapter.getSelectedOptions())
            resultIntent.putExtra("apiParamsPassKey", params)
            setResult(Activity.RESULT_OK, resultIntent)
            // The result is set before leaving, so the caller receives the edited params.
            onBackPressed()
        }

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener {
            // Leaves without calling setResult, so the caller gets no params back.
            onBackPressed()
        }
    }

    /**
     * Hides all four offer marks, including "any", and blanks the bounds. Each caller then shows
     * its own mark.
     */
    private fun clearOffersFilter() {
        this.findViewById<ImageView>(R.id.anyOffersCheckIv).visibility = View.INVISIBLE
        this.findViewById<ImageView>(R.id.oneToTenCheckIv).visibility = View.INVISIBLE
        this.findViewById<ImageView>(R.id.tenToFiftyCheckIv).visibility = View.INVISIBLE
        this.findViewById<ImageView>(R.id.fiftyPlusCheckIv).visibility = View.INVISIBLE
        params.offers?.from = ""
        params.offers?.to = ""
    }

    private fun setLabels() {
        // helper must be assigned here before setData uses it.
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("filters")
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.doneBtn).text = helper.getTranslation("done")
        findViewById<TextView>(R.id.labelAnyLocations).text = helper.getTranslation("any")
        findViewById<TextView>(R.id.labelAnyOffers).text = helper.getTranslation("any")
        findViewById<TextView>(R.id.labelLocation).text = helper.getTranslation("location")
        findViewById<TextView>(R.id.labelOffers).text = helper.getTranslation("offers")

    }

    /**
     * Called by the adapter after a toggle. For example, deselecting the last chosen location
     * leaves size 0 and shows the "any" mark again.
     */
    override fun onOptionSelectedUnSelected() {
        if ( adapter.getSelectedOptions().size == 0) {
            this.findViewById<ImageView>(R.id.anyCheckIv).visibility = View.VISIBLE
        }
        else this.findViewById<ImageView>(R.id.anyCheckIv).visibility = View.INVISIBLE

    }
}

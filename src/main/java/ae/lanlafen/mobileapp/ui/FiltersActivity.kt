/*
 * Lets the user narrow a car listing by maker, type, color, features, year, price, gear box, doors
 * and three nullable yes/no flags, by editing a working copy of the HomeApiParams passed in the
 * intent. The option lists come from JSON that is rendered from the cache first, if present, and
 * then again from the network, both through onSuccess, which parses Filters, registers the click
 * handlers and repaints every label from params. Choices return through onActivityResult for
 * makers, onOptionSelected for the option sheets and year dialog callbacks. Leaving copies the
 * text fields into params and returns them only when a compared field differs from the passed-in
 * snapshot.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.fragments.OptionsFragment
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.convertIdValuePairsToInts
import ae.lanlafen.mobileapp.helpers.convertIdValuePairsToValueStrings
import ae.lanlafen.mobileapp.helpers.convertIntsToIdValuePair
import ae.lanlafen.mobileapp.helpers.convertStringsToIdValuePair
import ae.lanlafen.mobileapp.helpers.getPersisted
import ae.lanlafen.mobileapp.helpers.moveToForResult
import ae.lanlafen.mobileapp.helpers.persist
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.helpers.showMessageDialog
import ae.lanlafen.mobileapp.interfaces.OptionSelectListener
import ae.lanlafen.mobileapp.models.Filters
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import ae.lanlafen.mobileapp.services.Result
import ae.lanlafen.mobileapp.services.home.HomeServices
import ae.lanlafen.mobileapp.ui.ui_helpers.YearPickerDialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ScrollView

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_filters.*

import java.util.ArrayList

class FiltersActivity : AppCompatActivity(), Result, OptionSelectListener {

    companion object {
        /**
         * Builds the launch intent: params travel under "apiParamsPassKey", which onCreate reads
         * back, and the flag under "dataPassKey" decides whether the admin-only filter section is
         * shown.
         */
        fun newInstance(context: Context, params: HomeApiParams, calledFromAllDeals: Boolean = false): Intent {
            val intent = Intent(context, FiltersActivity::class.java)
            intent.putExtra("apiParamsPassKey", params)
            intent.putExtra("dataPassKey", calledFromAllDeals)
            return intent
        }
    }

    /**
     * Assigned only in onSuccess. The click handlers and the getSelected* lookups read it, so none
     * of them may run before the first successful response; setListeners being called from
     * onSuccess is what enforces this.
     */
    private lateinit var filters: Filters
    /**
     * Working set of filters that every control mutates. It is replaced wholesale by the maker
     * screen's result and by the clear button, so nothing should hold on to an older reference.
     */
    lateinit var params: HomeApiParams
    /**
     * Snapshot taken in onCreate and never changed afterwards; onBackPressed compares params
     * against it to decide whether to report a result.
     */
    private lateinit var passedParams: HomeApiParams
    private lateinit var helper: TranslationsHelper

    /**
     * Request codes. makerRc is used with the activity result path, and the others are handed to
     * OptionsFragment and come back to onOptionSelected, which branches on them, so these values
     * must stay distinct.
     */
    private val makerRc = 101
    private val typeRc = 1
    private val colorRc = 2
    private val featuresRc = 21
    private val transmissionRc = 3
    private val doorsRc = 4

    /**
     * Order matters here: the language is set before inflating, and setLabels creates helper
     * before the cached onSuccess call below, which needs helper to build the labels.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_filters)
        setLabels()
        // Throws if the extra is missing, so this screen must be started through newInstance or
        // with an equivalent intent.
        params = intent.getParcelableExtra("apiParamsPassKey")!!
        passedParams = HomeApiParams(params)
        // Show cached filters right away, otherwise wait for the network response
        getPersisted(this, "carSettingsPersistenceKey")
            ?.run { onSuccess(0, this) } ?: run { loadingView.visibility = View.VISIBLE }

        // The request is sent even when cached data was shown, so onSuccess may run twice; the
        // second run re-renders and overwrites the cache with the fresh payload.
        HomeServices(0, this).getFilters()

        backContainer.setOnClickListener { onBackPressed() }

        // The featured, display status and availability section stays hidden unless the caller
        // passed true.
        if(intent.getBooleanExtra("dataPassKey", false))
            containerAdminAllDealsFilters.visibility = View.VISIBLE

    }

    /**
     * Called on every onSuccess. setOnClickListener replaces any earlier handler, so
     * re-registering does not stack handlers, and each handler reads filters at click time, so it
     * sees the latest data.
     */
    private fun setListeners() {

        // Opens the maker screen with the current params; it returns a full params object, handled
        // in onActivityResult under makerRc.
        makerContainer.setOnClickListener {
            moveToForResult(
                MakersActivity.newInstance(
                    this,
                    filters.make,
                    false,
                    params
                ), makerRc
            )
        }

        // Each option sheet receives the full option list, a translated title, the items to
        // preselect and the request code that onOptionSelected uses to route the answer.
        typeContainer.setOnClickListener {
            OptionsFragment.newInstance(
                filters.type,
                helper.getTranslation("type"),
                getSelectedTypes(),
                typeRc,
                false
            ).show(supportFragmentManager, null)
        }

        colorContainer.setOnClickListener {
            OptionsFragment.newInstance(
                filters.color,
                helper.getTranslation("color"),
                getSelectedColors(),
                colorRc,
                false
            ).show(supportFragmentManager, null)
        }

        featuresContainer.setOnClickListener {
            OptionsFragment.newInstance(
                filters.tag,
                helper.getTranslation("features"),
                getSelectedFeatures(),
                featuresRc,
                false
            ).show(supportFragmentManager, null)
        }

        // The chosen year is handled by the callback objects, which receive this activity.
        fromYearContainer.setOnClickListener {
            YearPickerDialog(this, FiltersYearFromCallback(this)).show()
        }

        toYearContainer.setOnClickListener {
            YearPickerDialog(this, FiltersYearToCallback(this)).show()
        }

        // Gear box and doors are preselected from the strings stored in params, whereas type,
        // color and features are matched by id against filters.
        gearBoxContainer.setOnClickListener {
            OptionsFragment.newInstance(
                filters.transmission,
                helper.getTranslation("transmission"),
                convertStringsToIdValuePair(params.transmission),
                transmissionRc,
                false
            ).show(supportFragmentManager, null)
        }

        // Doors are numbers in Filters, so they are wrapped into id/value pairs before being
        // offered as options.
        doorsContainer.setOnClickListener {
            OptionsFragment.newInstance(
                convertIntsToIdValuePair(filters.doors),
                helper.getTranslation("doors"),
                convertStringsToIdValuePair(params.doors),
                doorsRc,
                false
            ).show(supportFragmentManager, null)
        }

        // Each of the three flag groups works the same way: the "all" choice sets null, and one
        // check icon out of three is shown. Choosing "all" never shows the clear button, and it
        // does not hide it either.
        featuredNonFeaturedAllTv.setOnClickListener {
            params.isFeatured = null
            featuredNonFeaturedAllIv.visibility = View.VISIBLE
            featuredNonFeaturedFeaturedIv.visibility = View.GONE
            featuredNonFeaturedNormalIv.visibility = View.GONE
        }

        featuredNonFeaturedFeaturedTv.setOnClickListener {
            params.isFeatured = true
            featuredNonFeaturedAllIv.visibility = View.GONE
            featuredNonFeaturedFeaturedIv.visibility = View.VISIBLE
            featuredNonFeaturedNormalIv.visibility = View.GONE
            showClearFiltersBtn()
        }

        featuredNonFeaturedNormalTv.setOnClickListener {
            params.isFeatured = false
            featuredNonFeaturedAllIv.visibility = View.GONE
            featuredNonFeaturedFeaturedIv.visibility = View.GONE
            featuredNonFeaturedNormalIv.visibility = View.VISIBLE
            showClearFiltersBtn()
        }


        // Same tri-state pattern as the featured group, stored in params.displayStatus.
        displayStatusAllTv.setOnClickListener {
            params.displayStatus = null
            displayStatusAllIv.visibility = View.VISIBLE
            displayStatusActiveIv.visibility = View.GONE
            displayStatusInActiveIv.visibility = View.GONE
        }

        displayStatusActiveTv.setOnClickListener {
            params.displayStatus = true
            displayStatusAllIv.visibility = View.GONE
            displayStatusActiveIv.visibility = View.VISIBLE
            displayStatusInActiveIv.visibility = View.GONE
            showClearFiltersBtn()
        }

        displayStatusInActiveTv.setOnClickListener {
            params.displayStatus = false
            displayStatusAllIv.visibility = View.GONE
            displayStatusActiveIv.visibility = View.GONE
            displayStatusInActiveIv.visibility = View.VISIBLE
            showClearFiltersBtn()
        }


        // Same tri-state pattern, stored in params.sold.
        availabilityAllTv.setOnClickListener {
            params.sold = null
            availabilityAllIv.visibility = View.VISIBLE
            availabilitySoldIv.visibility = View.GONE
            availabilityUnSoldIv.visibility = View.GONE
        }

        availabilitySoldTv.setOnClickListener {
            params.sold = true
            availabilityAllIv.visibility = View.GONE
            availabilitySoldIv.visibility = View.VISIBLE
            availabilityUnSoldIv.visibility = View.GONE
            showClearFiltersBtn()
        }

        availabilityUnSoldTv.setOnClickListener {
            params.sold = false
            availabilityAllIv.visibility = View.GONE
            availabilitySoldIv.visibility = View.GONE
            availabilityUnSoldIv.visibility = View.VISIBLE
            showClearFiltersBtn()
        }

        // Done goes through onBackPressed so that it returns the same result as the back button.
        doneBtn.setOnClickListener { onBackPressed() }

        clearFiltersBtn.setOnClickListener {
            // Reset every filter but keep the current sort order and what the calling list is of
            // (its search, showroom and listing status)
            val sort = params.sort
            // passedParams is untouched, so leaving after a clear still reports a result if the
            // passed-in filters had any value set.
            params = HomeApiParams(search = params.search, showroomId = params.showroomId, showAll = params.showAll, status = params.status).apply { this.sort = sort }
            // Repaints every control from the reset params. The clear button is hidden afterwards,
            // so it ends hidden even if this repaint showed it.
            setPreviouslySelectedOptions()
            dividerClearFilters.visibility = View.GONE
            clearFiltersBtn.visibility = View.GONE
            scrollView.fullScroll(ScrollView.FOCUS_UP)
        }
    }

    /**
     * Year and price live only in their text views, not in click handlers, so they must be copied
     * into params before params is compared or returned. Empty fields are copied as empty strings.
     */
    private fun checkForChanges() {
        params.yearFrom = fromYearTv.text.toString()
        params.yearTo = toYearTv.text.toString()
        params.priceFrom = fromPriceEt.text.toString()
        params.priceTo = toPriceEt.text.toString()
    }

    /**
     * Repaints every control from params. A multi-select label reads "any" when nothing is
     * selected, the item's name when one is selected, and otherwise the first name plus "and", the
     * remaining count and "more options"; for example three makers A, B and C give "A and 2 more
     * options". Maker names come through valueLang and the helper, while type, color and features
     * use the raw value.
     */
    private fun setPreviouslySelectedOptions() {
        val tempMakers = getSelectedMakers()
        if (tempMakers.size == 1) {
            makerTv.text = tempMakers[0].valueLang?.getValue(helper)
            showClearFiltersBtn()
        } else if (tempMakers.size > 1) {
            makerTv.text = "${tempMakers[0].valueLang?.getValue(helper)} ${helper.getTranslation("and")} ${tempMakers.size - 1} ${helper.getTranslation("more_options")}"
            showClearFiltersBtn()
        } else {
            makerTv.text = helper.getTranslation("any")
        }

        val tempType = getSelectedTypes()
        if (tempType.size == 1) {
            typeTv.text = tempType[0].value
            showClearFiltersBtn()
        } else if (tempType.size > 1) {
            typeTv.text = "${tempType[0].value} ${helper.getTranslation("and")} ${tempType.size - 1} ${helper.getTranslation("more_options")}"
            showClearFiltersBtn()
        } else {
            typeTv.text = helper.getTranslation("any")
        }

        val tempColor = getSelectedColors()
        if (tempColor.size == 1) {
            colorTv.text = tempColor[0].value
            showClearFiltersBtn()
        } else if (tempColor.size > 1) {
            colorTv.text = "${tempColor[0].value} ${helper.getTranslation("and")} ${tempColor.size - 1} ${helper.getTranslation("more_options")}"
            showClearFiltersBtn()
        } else {
            colorTv.text = helper.getTranslation("any")
        }

        val tempFeatures = getSelectedFeatures()
        if (tempFeatures.size == 1) {
            featuresTv.text = tempFeatures[0].value
            showClearFiltersBtn()
        } else if (tempFeatures.size > 1) {
            featuresTv.text = "${tempFeatures[0].value} ${helper.getTranslation("and")} ${tempFeatures.size - 1} ${helper.getTranslation("more_options")}"
            showClearFiltersBtn()
        } else {
            featuresTv.text = helper.getTranslation("any")
        }

        fromYearTv.text = params.yearFrom
        toYearTv.text = params.yearTo
        fromPriceEt.setText(params.priceFrom)
        toPriceEt.setText(params.priceTo)

        // Gear box shows a name only for exactly one choice; two or more fall back to "any".
        val tempTransmission = params.transmission
        if (tempTransmission.size == 1) {
            gearBoxTv.text = tempTransmission[0]
            showClearFiltersBtn()
        } else {
            gearBoxTv.text = helper.getTranslation("any")
        }

        // Doors show one value, "x or y" for two, and "any" for none or three and more.
        val tempDoors = params.doors
        if (tempDoors.size == 1) {
            doorsTv.text = tempDoors[0]
            showClearFiltersBtn()
        } else if (tempDoors.size == 2) {
            doorsTv.text = "${tempDoors[0]} or ${tempDoors[1]}"
            showClearFiltersBtn()
        } else {
            doorsTv.text = helper.getTranslation("any")
        }

        if (!(params.isFeatured == null && params.displayStatus == null && params.sold == null)) {
            showClearFiltersBtn()
        }

        // callOnClick runs the handlers registered in setListeners, which set the flag and the
        // icons. This only works because onSuccess calls setListeners before this method; without
        // a handler, the icons would not change.
        when (params.isFeatured) {
            null -> {
                featuredNonFeaturedAllTv.callOnClick()
            }
            true -> {
                featuredNonFeaturedFeaturedTv.callOnClick()
            }
            false -> {
                featuredNonFeaturedNormalTv.callOnClick()
            }
        }

        when (params.displayStatus) {
            null -> {
                displayStatusAllTv.callOnClick()
            }
            true -> {
                displayStatusActiveTv.callOnClick()
            }
            false -> {
                displayStatusInActiveTv.callOnClick()
            }
        }

        when (params.sold) {
            null -> {
                availabilityAllTv.callOnClick()
            }
            true -> {
                availabilitySoldTv.callOnClick()
            }
            false -> {
                availabilityUnSoldTv.callOnClick()
            }
        }
    }

    /**
     * Nothing here hides the button again; only the clear handler does that.
     */
    fun showClearFiltersBtn() {
        dividerClearFilters.visibility = View.VISIBLE
        clearFiltersBtn.visibility = View.VISIBLE

    }

    override fun onSuccess(requestCode: Int, data: String) {
        // A second render, after the cached one, first keeps the year and price the user entered.
        if (this::filters.isInitialized) checkForChanges()
        // Gson throws on malformed JSON, which happens before the payload is cached below, so a
        // bad response is never persisted.
        filters = Gson().fromJson(data, Filters::class.java)
        setListeners()
        setPreviouslySelectedOptions()
        loadingView.visibility = View.GONE
        // Stores the raw payload that onCreate renders on the next launch before the network
        // answers.
        persist(this, "carSettingsPersistenceKey", data)
    }

    /**
     * If no cached data was shown, filters stays uninitialized and no click handlers are
     * registered, so only the back container still works.
     */
    override fun onFailure(requestCode: Int, reason: String) {
        loadingView.visibility = View.GONE
        showMessageDialog(this, reason)
    }

    /**
     * Only the maker request is handled. Other request codes, cancelled results and null data are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {

            if (data != null) {

                if (requestCode == makerRc) {
                    // The returned params replace the working set entirely, so every field the
                    // maker screen sends back, not just the makers, becomes current.
                    params = data.getParcelableExtra("apiParamsPassKey")!!
                    val tempMakers = getSelectedMakers()
                    if (tempMakers.size == 1) {
                        makerTv.text = tempMakers[0].valueLang?.getValue(helper)
                        showClearFiltersBtn()
                    } else if (tempMakers.size > 1) {
                        makerTv.text = "${tempMakers[0].valueLang?.getValue(helper)} ${helper.getTranslation("and")} ${tempMakers.size - 1} ${helper.getTranslation("more_options")}"
                        showClearFiltersBtn()
                    } else {
                        makerTv.text = helper.getTranslation("any")
                    }

                    // When the maker screen asks to finish at once, this leaves through done,
                    // which runs the same comparison and result logic as back.
                    data.getBooleanExtra("instantFinishPasskey", false).run {
                        if (this) doneBtn.callOnClick()
                    }
                }
            }
        }
    }

    /**
     * Routes an option sheet's answer by request code. Type, color and features are stored as
     * integer ids, while gear box and doors are stored as value strings. An empty selection shows
     * "any" but leaves the clear button as it was.
     */
    override fun onOptionSelected(requestCode: Int, options: ArrayList<Filters.IdValuePair>) {
        if (requestCode == typeRc) {
            params.carType = convertIdValuePairsToInts(options)
            if (options.size == 1) {
                typeTv.text = options[0].valueLang?.getValue(helper)
                showClearFiltersBtn()
            } else if (options.size > 1) {
                typeTv.text = "${options[0].valueLang?.getValue(helper)} ${helper.getTranslation("and")} ${options.size - 1} ${helper.getTranslation("more_options")}"
                showClearFiltersBtn()
            } else {
                typeTv.text = helper.getTranslation("any")
            }
        } else if (requestCode == colorRc) {
            params.color = convertIdValuePairsToInts(options)
            if (options.size == 1) {
                colorTv.text = options[0].valueLang?.getValue(helper)
                showClearFiltersBtn()
            } else if (options.size > 1) {
                colorTv.text = "${options[0].valueLang?.getValue(helper)} ${helper.getTranslation("and")} ${options.size - 1} ${helper.getTranslation("more_options")}"
                showClearFiltersBtn()
            } else {
                colorTv.text = helper.getTranslation("any")
            }
        } else if (requestCode == featuresRc) {
            params.tags = convertIdValuePairsToInts(options)
            if (options.size == 1) {
                featuresTv.text = options[0].valueLang?.getValue(helper)
                showClearFiltersBtn()
            } else if (options.size > 1) {
                featuresTv.text = "${options[0].valueLang?.getValue(helper)} ${helper.getTranslation("and")} ${options.size - 1} ${helper.getTranslation("more_options")}"
                showClearFiltersBtn()
            } else {
                featuresTv.text = helper.getTranslation("any")
            }
        } else if (requestCode == transmissionRc) {
            params.transmission = convertIdValuePairsToValueStrings(options)
            if (options.size == 1) {
                gearBoxTv.text = options[0].valueLang?.getValue(helper)
                showClearFiltersBtn()
            } else {
                gearBoxTv.text = helper.getTranslation("any")
            }
        } else if (requestCode == doorsRc) {
            params.doors = convertIdValuePairsToValueStrings(options)
            if (options.size == 1) {
                doorsTv.text = options[0].valueLang?.getValue(helper)
                showClearFiltersBtn()
            } else if (options.size == 2) {
                doorsTv.text = "${options[0].valueLang?.getValue(helper)} or ${options[1].valueLang?.getValue(helper)}"
                showClearFiltersBtn()
            } else {
                doorsTv.text = helper.getTranslation("any")
            }
        }
    }

    /**
     * Nested scan that keeps params.maker's order. A maker matches when the string form of its
     * make equals the filter id; for example, make 5 matches id "5". A maker that appears twice in
     * params is added twice, and one that is missing from filters is dropped.
     */
    private fun getSelectedMakers(): ArrayList<Filters.Make> {
        val tempSelected = ArrayList<Filters.Make>()
        params.maker.forEach { apiMaker ->
            filters.make.forEach { filterMaker ->
                if (apiMaker.make.toString() == filterMaker.id)
                    tempSelected.add(filterMaker)

            }

        }
        return tempSelected

    }

    /**
     * The !! and toInt() throw when a filter id is null or not numeric. Ids in params with no
     * matching option are skipped.
     */
    private fun getSelectedTypes(): ArrayList<Filters.IdValuePair> {
        val tempSelected = ArrayList<Filters.IdValuePair>()
        params.carType.forEach { apiType ->
            filters.type.forEach { filterType ->
                if (apiType == filterType.id!!.toInt())
                    tempSelected.add(filterType)

            }

        }

        return tempSelected
    }

    /**
     * Same matching rule as getSelectedTypes, applied to colors.
     */
    private fun getSelectedColors(): ArrayList<Filters.IdValuePair> {
        val tempSelected = ArrayList<Filters.IdValuePair>()
        params.color.forEach { apiColor ->
            filters.color.forEach { filterColor ->
                if (apiColor == filterColor.id!!.toInt())
                    tempSelected.add(filterColor)

            }

        }

        return tempSelected
    }

    /**
     * Same matching rule, applied to params.tags against filters.tag.
     */
    private fun getSelectedFeatures(): ArrayList<Filters.IdValuePair> {
        val tempSelected = ArrayList<Filters.IdValuePair>()
        params.tags.forEach { apiFeature ->
            filters.tag.forEach { filterFeature ->
                if (apiFeature == filterFeature.id!!.toInt())
                    tempSelected.add(filterFeature)

            }

        }

        return tempSelected
    }

    /**
     * Copies the text fields first, then reports RESULT_OK with params only if a compared field
     * changed. Otherwise no result is set, and the caller sees the default cancelled result.
     */
    override fun onBackPressed() {
        val i = Intent()
        checkForChanges()
        i.putExtra("apiParamsPassKey", params)

        // Only report a result when some filter differs from what was passed in
        if (params.maker == passedParams.maker && params.carType == passedParams.carType && params.color == passedParams.color && params.tags == passedParams.tags && params.yearFrom == passedParams.yearFrom && params.yearTo == passedParams.yearTo && params.priceFrom == passedParams.priceFrom && params.priceTo == passedParams.priceTo && params.transmission == passedParams.transmission && params.doors == passedParams.doors && params.isFeatured == passedParams.isFeatured && params.displayStatus == passedParams.displayStatus && params.sold == passedParams.sold) {
            finish()
            overridePendingTransition(R.anim.hold, R.anim.exit_activity)
        } else {
            setResult(Activity.RESULT_OK, i)
            finish()
            overridePendingTransition(R.anim.hold, R.anim.exit_activity)
        }


    }

    /**
     * Creates helper, which onSuccess, the option sheets and the labels all rely on, so it must
     * run before any of them. The "any" hints show whenever a field is empty.
     */
    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)

        titleTv.text = helper.getTranslation("filters")
        labelBack.text = helper.getTranslation("back")
        doneBtn.text = helper.getTranslation("done")
        labelCar.text = helper.getTranslation("car")
        labelMaker.text = helper.getTranslation("maker")
        labelType.text = helper.getTranslation("type")
        labelColor.text = helper.getTranslation("color")
        labelFeatures.text = helper.getTranslation("features")
        labelYear.text = helper.getTranslation("year")
        labelFrom.text = helper.getTranslation("from")
        labelTo.text = helper.getTranslation("to")
        labelPrice.text = helper.getTranslation("price")
        labelFromPrice.text = helper.getTranslation("from")
        labelToPrice.text = helper.getTranslation("to")
        labelOptions.text = helper.getTranslation("options")
        labelGearBox.text = helper.getTranslation("gear_box")
        labelDoors.text = helper.getTranslation("doors")
        labelFeaturedNonFeatured.text = helper.getTranslation("feature_non_featured")
        featuredNonFeaturedAllTv.text = helper.getTranslation("all")
        featuredNonFeaturedFeaturedTv.text = helper.getTranslation("featured")
        featuredNonFeaturedNormalTv.text = helper.getTranslation("normal")
        labelDisplayStatus.text = helper.getTranslation("display_status")
        displayStatusAllTv.text = helper.getTranslation("all")
        displayStatusActiveTv.text = helper.getTranslation("active")
        displayStatusInActiveTv.text = helper.getTranslation("in_active")
        labelAvailability.text = helper.getTranslation("availability")
        availabilityAllTv.text = helper.getTranslation("all")
        availabilitySoldTv.text = helper.getTranslation("sold")
        availabilityUnSoldTv.text = helper.getTranslation("unsold")
        clearFiltersBtn.text = helper.getTranslation("clear_filters")
        labelLoading.text = helper.getTranslation("loading")

        makerTv.hint = helper.getTranslation("any")
        typeTv.hint = helper.getTranslation("any")
        colorTv.hint = helper.getTranslation("any")
        featuresTv.hint = helper.getTranslation("any")
        fromYearTv.hint = helper.getTranslation("any")
        toYearTv.hint = helper.getTranslation("any")
        fromPriceEt.hint = helper.getTranslation("any")
        toPriceEt.hint = helper.getTranslation("any")
        gearBoxTv.hint = helper.getTranslation("any")
        doorsTv.hint = helper.getTranslation("any")

    }

}

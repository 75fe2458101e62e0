/*
 * Lets the user pick car makers from two lists: the first five makers in the order passed in
 * (frequently searched) and every maker sorted by value (all brands). Each list has its own
 * MakersRvAdapter, and the two listeners copy one adapter's selection into the other so both lists
 * show the same choice. The search box filters both lists. On close, single selection returns one
 * maker. Multi selection reconciles the maker entries in HomeApiParams with the current selection
 * and returns the params. onActivityResult takes a model-picker result whose request code is the
 * maker id and updates that maker's models.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.MakersRvAdapter
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.convertIdValuePairsToInts
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.models.Filters
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MakersActivity : AppCompatActivity() {

	/**
	 * On every select or unselect in the frequently searched list, assigns that adapter's
	 * selection to the all-brands adapter so both lists stay in step.
	 */
	private val frequentlySearchCallback = object : MakersRvAdapter.MakerSelectUnSelectListener {
		override fun onMakerSelected(maker: Filters.Make) {
			allBrandsAdapter.selectedMakers = frequentlySearchedAdapter.selectedMakers
		}

		override fun onMakerUnSelected(maker: Filters.Make) {
			allBrandsAdapter.selectedMakers = frequentlySearchedAdapter.selectedMakers
		}
	}
	/**
	 * Mirror of the listener above: the all-brands selection is pushed to the frequently searched
	 * adapter.
	 */
	private val allBrandsCallback = object : MakersRvAdapter.MakerSelectUnSelectListener {
		override fun onMakerSelected(maker: Filters.Make) {
			frequentlySearchedAdapter.selectedMakers = allBrandsAdapter.selectedMakers
		}

		override fun onMakerUnSelected(maker: Filters.Make) {
			frequentlySearchedAdapter.selectedMakers = allBrandsAdapter.selectedMakers
		}
	}
	/**
	 * Holds up to five makers taken from the incoming list before it is sorted, so the caller's
	 * order decides which makers appear here.
	 */
	private var frequentlySearchedMakers: ArrayList<Filters.Make> = ArrayList()
	private lateinit var frequentlySearchedAdapter: MakersRvAdapter
	private lateinit var allBrandsAdapter: MakersRvAdapter
	private var allMakers: ArrayList<Filters.Make> = ArrayList()
	private var isSingleSelection: Boolean = false
	private lateinit var helper: TranslationsHelper
	/**
	 * Null when the caller passed no params; getMakerFromParamsById, removeIfAlreadyAdded and
	 * matchAndMix all dereference it with !! and assume it is set.
	 */
	private var params: HomeApiParams? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setLanguage()
		setContentView(R.layout.activity_makers)
		// Must run after setContentView because it looks up views by id.
		setLabels()

		// api params passed from the previous screen
		params = intent.getParcelableExtra("apiParamsPassKey")

		// now finally set listeners for everything on the page
		setListeners()
	}

	/**
	 * Reads the makers and the selection mode from the intent and builds both adapters; params
	 * must already be read, because the adapters receive it and pre-selection depends on it.
	 */
	private fun setListeners() {
		findViewById<RecyclerView>(R.id.allBrandsRv).layoutManager = LinearLayoutManager(this@MakersActivity)
		findViewById<RecyclerView>(R.id.frequentlySearchedRv).layoutManager = LinearLayoutManager(this@MakersActivity)
		// The makers extra is required; !! throws if the caller did not put it.
		allMakers = intent.getParcelableArrayListExtra("dataPassKey")!!
		// With fewer than five makers, take returns all of them.
		frequentlySearchedMakers = ArrayList(allMakers.take(5))
		// Sorts a copy by value, e.g. makers valued "Toyota", "Audi" become "Audi", "Toyota";
		// frequentlySearchedMakers keeps the unsorted order.
		allMakers = ArrayList(allMakers.sortedBy { make ->
			make.value
		})
		isSingleSelection = intent.getBooleanExtra("extraDataPassKey", false)
		allBrandsAdapter = MakersRvAdapter(this, allMakers, isSingleSelection, allBrandsCallback, params)
		frequentlySearchedAdapter = MakersRvAdapter(this, frequentlySearchedMakers, isSingleSelection, frequentlySearchCallback, params)
		val allBrandsRv = findViewById<RecyclerView>(R.id.allBrandsRv)
		allBrandsRv.adapter = allBrandsAdapter
		if (params != null) {
			// getPreviouslySelectedMakers builds a new list on each call, so the two adapters are
			// not handed the same list instance here.
			allBrandsAdapter.selectedMakers = getPreviouslySelectedMakers()
		}

		val frequentlySearched = findViewById<RecyclerView>(R.id.frequentlySearchedRv)
		frequentlySearched.adapter = frequentlySearchedAdapter
		if (params != null) {
			frequentlySearchedAdapter.selectedMakers = getPreviouslySelectedMakers()
		}
		findViewById<EditText>(R.id.searchEt).addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
			// A null Editable is treated as an empty query; the clear button is shown only while
			// there is text.
			override fun afterTextChanged(s: Editable?) {
				val text = s?.toString() ?: ""
				onSearch(text)
				findViewById<ImageView>(R.id.clearSearchBtn).visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
			}
		})
		findViewById<EditText>(R.id.searchEt).clearFocus()
		// Setting empty text also triggers the watcher above, which runs the same search and hides
		// the button again.
		findViewById<ImageView>(R.id.clearSearchBtn).setOnClickListener {
			findViewById<EditText>(R.id.searchEt).setText("")
			onSearch("")
			findViewById<ImageView>(R.id.clearSearchBtn).visibility = View.GONE
		}
		findViewById<TextView>(R.id.doneBtn).setOnClickListener {
			goBack(true)
		}
		findViewById<LinearLayout>(R.id.backContainer).setOnClickListener {
			goBack(false)
		}
	}

	/**
	 * Applies the same query to both lists; the matching itself is done by each adapter's filter.
	 */
	private fun onSearch(query: String) {
		frequentlySearchedAdapter.filter.filter(query)
		allBrandsAdapter.filter.filter(query)
	}

	/**
	 * instantFinish is passed back as an extra, and when it is false the hold and exit animation
	 * is applied after finish.
	 */
	private fun goBack(instantFinish: Boolean) {
		val intent = Intent()
		intent.putExtra("instantFinishPasskey", instantFinish)

		// for single selection the first selected maker is returned
		if (isSingleSelection) {
			// Merges both selections by id, starting with the frequently searched ones; e.g.
			// frequent [A] and all [A, B] give [A, B], so A is returned.
			val dataList = arrayListOf<Filters.Make>()
			dataList.addAll(frequentlySearchedAdapter.selectedMakers)
			for (brand in allBrandsAdapter.selectedMakers) {
				var isFound = false
				for (added in dataList) {
					if (brand.id == added.id) {
						isFound = true
						break
					}
				}
				if (!isFound) {
					dataList.add(brand)
				}
			}
			// With nothing selected, the result is RESULT_CANCELED carrying only the instantFinish
			// extra.
			if (dataList.size == 0) {
				setResult(RESULT_CANCELED, intent)
			} else {
				intent.putExtra("dataPassKey", dataList[0])
				setResult(RESULT_OK, intent)
			}
		} else { // for multi select match/mix/remove selected makers in the api params
			matchAndMix()
			intent.putExtra("apiParamsPassKey", params)
			setResult(RESULT_OK, intent)
		}
		finish()
		if (!instantFinish) {
			overridePendingTransition(R.anim.hold, R.anim.exit_activity)
		}
	}

	/**
	 * Returns the makers already selected in the api params so that they are shown as selected when the makers are loaded
	 */
	private fun getPreviouslySelectedMakers(): ArrayList<Filters.Make> {
		// Compares each maker's string id with the params' integer make, e.g. make 12 matches id
		// "12"; the result follows the sorted allMakers order, and a make listed twice in params
		// adds that maker twice.
		val dataList = arrayListOf<Filters.Make>()
		for (maker in allMakers) {
			for (paramMaker in params!!.maker) {
				if (maker.id == paramMaker.make.toString()) {
					dataList.add(maker)
				}
			}
		}
		return dataList
	}

	/**
	 * Checks and adds the given maker into the selected adapter if its not already added
	 */
	private fun checkAndAddMaker(makerId: String) {
		// Updates each adapter only if it has been created, adding the maker from allMakers when
		// its id is not yet selected; getMakerById must find the id or !! throws. The list is
		// changed in place, then assigned back through the property.
		if (this::frequentlySearchedAdapter.isInitialized) {
			val dataList = frequentlySearchedAdapter.selectedMakers
			var isMissing = true
			for (select in dataList) {
				if (select.id == makerId) {
					isMissing = false
					break
				}
			}
			if (isMissing) {
				dataList.add(getMakerById(makerId)!!)
			}
			frequentlySearchedAdapter.selectedMakers = dataList
		}

		if (this::allBrandsAdapter.isInitialized) {
			val dataList = allBrandsAdapter.selectedMakers
			var isMissing = true
			for (select in dataList) {
				if (select.id == makerId) {
					isMissing = false
					break
				}
			}
			if (isMissing) {
				dataList.add(getMakerById(makerId)!!)
			}
			allBrandsAdapter.selectedMakers = dataList
			return
		}
	}

	/**
	 * Checks and removes the given maker from the selected adapter if it is added
	 */
	private fun checkAndRemoveMaker(makerId: String) {
		// Removes the first selected maker with this id from each created adapter, then assigns
		// the list back; an id that is not selected leaves the list unchanged.
		if (this::frequentlySearchedAdapter.isInitialized) {
			val dataList = frequentlySearchedAdapter.selectedMakers
			var found: Filters.Make? = null
			for (select in dataList) {
				if (select.id == makerId) {
					found = select
					break
				}
			}
			if (found != null) {
				dataList.remove(found)
			}
			frequentlySearchedAdapter.selectedMakers = dataList
		}

		if (this::allBrandsAdapter.isInitialized) {
			val dataList = allBrandsAdapter.selectedMakers
			var found: Filters.Make? = null
			for (select in dataList) {
				if (select.id == makerId) {
					found = select
					break
				}
			}
			if (found != null) {
				dataList.remove(found)
			}
			allBrandsAdapter.selectedMakers = dataList
			return
		}
	}

	/**
	 * Linear search by id; returns null when no maker has this id.
	 */
	private fun getMakerById(makerId: String): Filters.Make? {
		for (maker in allMakers) {
			if (maker.id == makerId) {
				return maker
			}
		}
		return null
	}

	/**
	 * Returns the first params entry for this maker; the id must parse as an Int or toInt throws.
	 */
	private fun getMakerFromParamsById(makerId: String): HomeApiParams.Make? {
		for (paramsMaker in params!!.maker) {
			if (paramsMaker.make == makerId.toInt()) {
				return paramsMaker
			}
		}
		return null
	}

	/**
	 * Removes if an maker is already added to the api params
	 */
	private fun removeIfAlreadyAdded(makerId: Int) {
		// Keeps the last matching entry, so only one entry is removed even when the make appears
		// more than once.
		var found: HomeApiParams.Make? = null
		for (paramsMake in params!!.maker) {
			if (paramsMake.make == makerId) {
				found = paramsMake
			}
		}
		if (found != null) {
			params?.maker?.remove(found)
		}
	}

	/**
	 * Matches all the makers selected previously and merges/appends with any changes made on this
	 *  end and removes the deselected makers from the api params
	 */
	private fun matchAndMix() {
		// Adds an entry with no models for each selected maker missing from params and keeps
		// existing entries with their models. It then drops entries for known makers that are not
		// selected. E.g. params {1:[m], 2:[]} with ids 2 and 3 selected become {2:[], 3:[]}.
		// Entries for makers outside allMakers are never touched.
		val deselectedMakers = arrayListOf<HomeApiParams.Make>()
		val selected = arrayListOf<Filters.Make>()
		if (this::frequentlySearchedAdapter.isInitialized) {
			frequentlySearchedAdapter.selectedMakers.let {
				selected.addAll(it)
			}
		}
		if (this::allBrandsAdapter.isInitialized) {
			allBrandsAdapter.selectedMakers.let {
				selected.addAll(it)
			}
		}

		for (selectedMaker in selected) {
			if (getMakerFromParamsById(selectedMaker.id!!) == null) {
				params!!.maker.add(HomeApiParams.Make(make = selectedMaker.id!!.toInt(), models = arrayListOf()))
			}
		}

		for (maker in allMakers) {
			// Membership uses Filters.Make equality, not an id comparison.
			if (maker !in selected) {
				getMakerFromParamsById(maker.id!!)?.let {
					deselectedMakers.add(it)
				}
			}
		}
		for (maker in deselectedMakers) {
			params!!.maker.remove(maker)
		}

	}
	/**
	 * The request code is used as the maker id. An empty model list clears that maker's models,
	 * reconciles the params and sets the result on the activity's own intent. A non-empty list
	 * replaces the maker's params entry and marks the maker selected in both lists.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode == RESULT_OK && data != null) {
			val selectedModels = data.getParcelableArrayListExtra<Filters.IdValuePair>("dataPassKey")!!
			// An empty model result ("Any") clears the models of that maker before reconciling with
			// the current selection.
			if (selectedModels.size == 0) {
				if (params!!.maker.size > 0) {
					for (i in 0 until params!!.maker.size) {
						if (params!!.maker[i].make == requestCode) params!!.maker[i].models = arrayListOf()
					}
				}
				matchAndMix()
				intent.putExtra("apiParamsPassKey", params)
				setResult(RESULT_OK, intent)

			} else {
				val make = HomeApiParams.Make(requestCode, selectedModels.convertIdValuePairsToInts())
				removeIfAlreadyAdded(requestCode)
				params?.maker?.add(make)
				checkAndAddMaker(requestCode.toString())
			}

			// When the child screen asks for an instant finish, this screen closes right away with
			// its current result.
			if (data.getBooleanExtra("instantFinishPasskey", false)) {
				goBack(true)
			}
		}
	}

	override fun onBackPressed() {
		// The system back action is sent to the done button, so it returns the selection the same
		// way done does, with instantFinish true.
		findViewById<TextView>(R.id.doneBtn).callOnClick()
	}

	private fun setLabels() {
		// Every label and hint comes from TranslationsHelper by key.
		helper = TranslationsHelper.getInstance(this)
		val searchEt = findViewById<EditText>(R.id.searchEt)
		searchEt.hint = helper.getTranslation("search")
		findViewById<TextView>(R.id.titleTv).text = helper.getTranslation("maker")
		findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
		findViewById<TextView>(R.id.doneBtn).text = helper.getTranslation("done")
		findViewById<TextView>(R.id.labelFrequentlySearched).text = helper.getTranslation("frequently_searched")
		findViewById<TextView>(R.id.labelAllBrands).text = helper.getTranslation("all_brands")
	}
	companion object {
		/**
		 * Puts the extras under the same keys that onCreate and setListeners read back; params
		 * defaults to null, which turns off pre-selection.
		 */
		fun newInstance(context: Context, makers: ArrayList<Filters.Make>, isSingleSelection: Boolean, params: HomeApiParams? = null): Intent {
			return Intent(context, MakersActivity::class.java).apply {
				putParcelableArrayListExtra("dataPassKey", makers)
				putExtra("extraDataPassKey", isSingleSelection)
				putExtra("apiParamsPassKey", params)
			}
		}
	}
}

/*
 * Shows a list of IdValuePair options in a RecyclerView and returns the user's choice to the
 * caller as an activity result. Callers build the launch Intent with newInstance, passing the
 * options, a single or multi selection flag, an optional title and, optionally, options already
 * chosen. onCreate loads translations before setData reads those extras and wires the buttons. The
 * adapter tracks selections and calls onOptionSelectedUnSelected, which shows the "any" icon only
 * while nothing is selected.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.OptionsRvAdapter
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.models.Filters.IdValuePair
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_options.*

class OptionsActivity : AppCompatActivity(), OptionsRvAdapter.OptionSelectedCallback {

    private lateinit var adapter: OptionsRvAdapter
    // Both this default and the extra's default are true, so a launch without the flag means
    // single selection.
    private var isSingleSelection = true
    private var existingOptions: ArrayList<IdValuePair>? = null
    private lateinit var helper: TranslationsHelper

    companion object{
        fun newInstance(context: Context, options: ArrayList<IdValuePair>, isSingleSelection: Boolean, title: String=""): Intent {
            return Intent(context, OptionsActivity::class.java).apply {
                putExtra("dataPassKey", options)
                putExtra("extraDataPassKey", isSingleSelection)
                putExtra("titlePassKey", title)
            }
        }

        /**
         * Also passes "existingDataPassKey", so the adapter starts with those options already
         * selected.
         */
        fun newInstance(context: Context, options: ArrayList<IdValuePair>, existingOptions: ArrayList<IdValuePair>, isSingleSelection: Boolean, title: String=""): Intent {
            return Intent(context, OptionsActivity::class.java).apply {
                putExtra("dataPassKey", options)
                putExtra("extraDataPassKey", isSingleSelection)
                putExtra("existingDataPassKey", existingOptions)
                putExtra("titlePassKey", title)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage()
        setContentView(R.layout.activity_options)
        // Must run before the title fallback and setData, because it initializes the lateinit
        // helper they both use.
        setLabels()
        var title = intent.getStringExtra("titlePassKey")
        if(title.isNullOrEmpty()){
            title = helper.getTranslation("options")
        }
        titleTv.text = title
        setData()
    }

    private fun setData() {
        // The !! throws if "dataPassKey" is absent, but both newInstance overloads always set it.
        val options = intent.getParcelableArrayListExtra<IdValuePair>("dataPassKey")!!
        isSingleSelection = intent.getBooleanExtra("extraDataPassKey", true)
        if(isSingleSelection)
            selectAllBtn.visibility = View.GONE
        else
            selectAllBtn.visibility = View.VISIBLE

        existingOptions = intent.getParcelableArrayListExtra<IdValuePair>("existingDataPassKey")
        adapter = OptionsRvAdapter(helper, options, isSingleSelection, this)

        existingOptions?.let {
            adapter.setSelectedOptions(it)

            // An existing list of two options hides the "any" icon, while an empty list shows it.
            anyCheckIv.visibility = if(it.size>0)
                View.INVISIBLE
            else
                View.VISIBLE
        }
        optionsRv.adapter = adapter
        optionsRv.layoutManager = LinearLayoutManager(this)

        doneBtn.setOnClickListener {
            // In single mode with nothing chosen, the screen closes without setResult, so the
            // caller receives the default canceled result.
            if(isSingleSelection && adapter.getSelectedOptions().size==0) {
                onBackPressed()
                return@setOnClickListener
            }
            val intent = Intent()
            if (isSingleSelection) {
                // Only the first selected option is returned in single mode.
                intent.putExtra("dataPassKey", adapter.getSelectedOptions()[0])
                intent.putExtra("extraDataPassKey", isSingleSelection)
            } else {
                // In multi mode the whole selection goes back under the same "dataPassKey" key, so
                // the caller reads "extraDataPassKey" to know which type to expect.
                intent.putParcelableArrayListExtra(
                    "dataPassKey",
                    adapter.getSelectedOptions()
                )
                intent.putExtra("extraDataPassKey", isSingleSelection)
            }
            setResult(RESULT_OK, intent)
            onBackPressed()
        }
        selectAllBtn.setOnClickListener {
            anyCheckIv.visibility = View.VISIBLE
            // Clears every selection rather than checking each one, so an empty selection stands
            // for "any".
            adapter.setSelectedOptions(arrayListOf())
        }
        backContainer.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onOptionSelectedUnSelected() {
        // The adapter calls this after each toggle, which keeps the icon visible exactly when the
        // selection is empty.
        if(adapter.getSelectedOptions().size==0){
            anyCheckIv.visibility = View.VISIBLE
        }  else  {
            anyCheckIv.visibility = View.INVISIBLE
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The done and back handlers both end here, so every exit plays the same transition.
        overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        titleTv.text = helper.getTranslation("options")
        labelBack.text = helper.getTranslation("back")
        doneBtn.text = helper.getTranslation("done")
        labelOptions.text = helper.getTranslation("options")
        labelAny.text = helper.getTranslation("any")
    }
}

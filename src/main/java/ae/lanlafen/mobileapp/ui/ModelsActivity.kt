/*
 * Lets the user pick one or several models from a list passed in the launching intent, and returns
 * the choice as an activity result. newInstance writes the same extra keys that onCreate and
 * setListeners read back. When search params are passed, models whose id matches a model in any of
 * their makers start selected. The "any" check mark stands for an empty selection. The select-all
 * row and the adapter callback set that mark, and goBack reads it to decide whether to clear the
 * list before returning.
 */
package ae.lanlafen.mobileapp.ui

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.ModelsRvAdapter
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.helpers.setLanguage
import ae.lanlafen.mobileapp.models.Filters
import ae.lanlafen.mobileapp.models.request_params.HomeApiParams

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

class ModelsActivity : AppCompatActivity(), ModelsRvAdapter.ModelSelectedCallback {

    private lateinit var adapter: ModelsRvAdapter
    private var isSingleSelection = false
    private var params: HomeApiParams? = null
    private lateinit var helper: TranslationsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage(this)
        setContentView(R.layout.activity_models)
        // setLabels must run before setListeners, because it initialises helper, which the adapter
        // constructor takes.
        setLabels()

        params = intent.getParcelableExtra("apiParamsPassKey")
        findViewById<TextView>(R.id.titleTv).text =
            intent.getStringExtra("titlePassKey")
        setListeners()
    }

    private fun setListeners() {
        val models: ArrayList<Filters.IdValuePair> =
            intent.getParcelableArrayListExtra<Filters.IdValuePair>("dataPassKey")!!
        isSingleSelection = intent.getBooleanExtra("extraDataPassKey", false)

        // The select-all ("any") row shows only in multi-selection mode. goBack also checks
        // whether this row is visible, so in single mode the any mark never clears the selection.
        if (isSingleSelection) {
            findViewById<ConstraintLayout>(R.id.selectAllBtn).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.selectAllBtn).visibility = View.VISIBLE
        }

        findViewById<RecyclerView>(R.id.modelsRv).layoutManager = LinearLayoutManager(this)
        adapter = ModelsRvAdapter(this, models, isSingleSelection, helper)
        findViewById<RecyclerView>(R.id.modelsRv).adapter = adapter

        if (params != null) {
            adapter.selectedModels = getSelectedModels(models)
        }

        findViewById<TextView>(R.id.doneBtn).setOnClickListener {
            goBack(true)
        }

        // Choosing any empties the selection by assigning a fresh list instead of unselecting
        // items one by one.
        findViewById<ConstraintLayout>(R.id.selectAllBtn).setOnClickListener {
            findViewById<ImageView>(R.id.anyCheckIv).visibility = View.VISIBLE
            adapter.selectedModels = ArrayList()
        }

        findViewById<LinearLayout>(R.id.backContainer).setOnClickListener {
            goBack(false)
        }
    }

    private fun goBack(instantFinish: Boolean) {
        // "Any" is checked: clear the selection
        if (findViewById<ImageView>(R.id.anyCheckIv).visibility == View.VISIBLE && findViewById<ConstraintLayout>(
                R.id.selectAllBtn
            ).visibility == View.VISIBLE
        )
            // Empties the list instance the adapter holds, so the result below carries an empty
            // list instead of an earlier partial pick.
            adapter.selectedModels.also {
                it.removeAll(adapter.selectedModels)
            }

        if (isSingleSelection) {
            // In single mode with nothing picked there is no element 0 to return, so the activity
            // closes without calling setResult.
            if (adapter.selectedModels.size == 0) {
                finish()
                overridePendingTransition(R.anim.hold, R.anim.exit_activity)
                return
            }
        }

        val intent = Intent().apply {
            putExtra("instantFinishPasskey", instantFinish)

            // Single mode returns one parcelable pair and multi mode returns a list, both under
            // the same key, so the caller must read the matching type.
            if (isSingleSelection)
                putExtra("dataPassKey", adapter.selectedModels[0])
            else
                putParcelableArrayListExtra("dataPassKey", adapter.selectedModels)
        }

        setResult(RESULT_OK, intent)
        finish()
        // Done and system back pass true and close without the exit animation; only the back row
        // plays it.
        if (!instantFinish)
            overridePendingTransition(R.anim.hold, R.anim.exit_activity)
    }

    /**
     * Compares each pair's string id with every model of every maker in params, so a model listed
     * under two makers is added twice. For example, ids "5" and "7" with one maker holding models
     * [5] give ["5"] and hide the any mark. When nothing matches, the mark keeps its current
     * visibility.
     */
    private fun getSelectedModels(models: ArrayList<Filters.IdValuePair>): ArrayList<Filters.IdValuePair> {
        val selectedModels = ArrayList<Filters.IdValuePair>()
        for (idValuePair in models) {
            for (make in params!!.maker) {
                for (model in make.models) {
                    if (idValuePair.id == model.toString()) {
                        selectedModels.add(idValuePair)
                        findViewById<ImageView>(R.id.anyCheckIv).visibility = View.INVISIBLE
                    }
                }
            }
        }
        return selectedModels
    }

    /**
     * The adapter calls this after each toggle, keeping the any mark in step with whether the
     * selection is empty.
     */
    override fun onModelSelectedUnSelected() {
        if (adapter.selectedModels.size == 0)
            findViewById<ImageView>(R.id.anyCheckIv).visibility = View.VISIBLE
        else
            findViewById<ImageView>(R.id.anyCheckIv).visibility = View.INVISIBLE
    }

    /**
     * System back acts like Done, so it returns the current selection instead of cancelling.
     */
    override fun onBackPressed() {
        findViewById<TextView>(R.id.doneBtn).callOnClick()
    }

    companion object {
        fun newInstance(
            context: Context,
            models: ArrayList<Filters.IdValuePair>,
            title: String,
            isSingleSelection: Boolean,
            params: HomeApiParams? = null
        ): Intent =
            Intent(context, ModelsActivity::class.java).apply {
                putParcelableArrayListExtra("dataPassKey", models)
                putExtra("extraDataPassKey", isSingleSelection)
                putExtra("apiParamsPassKey", params)
                putExtra("titlePassKey", title)
            }
    }

    private fun setLabels() {
        helper = TranslationsHelper.getInstance(this)
        findViewById<TextView>(R.id.labelBack).text = helper.getTranslation("back")
        findViewById<TextView>(R.id.doneBtn).text = helper.getTranslation("done")
        findViewById<TextView>(R.id.labelAny).text = helper.getTranslation("any")
        findViewById<TextView>(R.id.labelCarCategory).text = helper.getTranslation("car_category")
    }
}

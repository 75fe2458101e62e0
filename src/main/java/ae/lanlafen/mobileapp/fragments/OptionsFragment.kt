package ae.lanlafen.mobileapp.fragments

import ae.lanlafen.mobileapp.R
import ae.lanlafen.mobileapp.adapters.OptionsFragmentAdapter
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import ae.lanlafen.mobileapp.interfaces.OptionSelectListener
import ae.lanlafen.mobileapp.models.Filters
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A dialog listing options to pick from, the in-screen counterpart of OptionsActivity. Done reports
 * the picked options to the host activity's OptionSelectListener under the given request code.
 * optionable means one option at a time; a single choice is reported only once one is made, while
 * an empty multiple choice is reported too (it means "any").
 */
class OptionsFragment : DialogFragment(), OptionsFragmentAdapter.OptionSelectedCallback {

    companion object {
        fun newInstance(
            options: ArrayList<Filters.IdValuePair>,
            title: String,
            selected: ArrayList<Filters.IdValuePair>?,
            requestCode: Int,
            optionable: Boolean = true
        ): OptionsFragment {
            return OptionsFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("dataPassKey", options)
                    putString("titlePassKey", title)
                    putParcelableArrayList("existingDataPassKey", selected)
                    putInt("requestCodePassKey", requestCode)
                    putBoolean("extraDataPassKey", optionable)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val isSingleSelection = args.getBoolean("extraDataPassKey")
        val adapter = OptionsFragmentAdapter(requireContext(), args.getParcelableArrayList("dataPassKey")!!, isSingleSelection, this)
        // A copy, because the adapter changes the list it is given as options are tapped.
        args.getParcelableArrayList<Filters.IdValuePair>("existingDataPassKey")?.let { adapter.setSelectedOptions(ArrayList(it)) }

        view.findViewById<TextView>(R.id.titleTv).text = args.getString("titlePassKey")
        view.findViewById<RecyclerView>(R.id.optionsRv).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        view.findViewById<Button>(R.id.doneBtn).apply {
            text = TranslationsHelper.getInstance(requireContext()).getTranslation("done")
            setOnClickListener {
                val selected = adapter.getSelectedOptions()
                if (selected.isNotEmpty() || !isSingleSelection) {
                    (requireActivity() as OptionSelectListener).onOptionSelected(args.getInt("requestCodePassKey"), ArrayList(selected))
                }
                dismiss()
            }
        }
    }

    override fun onOptionSelectedUnSelected() {
        // The adapter redraws the check marks itself; the choice is read when Done is tapped.
    }
}

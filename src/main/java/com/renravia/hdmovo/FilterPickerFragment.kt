/*
 * Shows a full-screen dialog that lists the values for one CategoryBrowseFragment filter type and
 * passes the picked label back to the caller. Callers go through show, which puts the type name,
 * option labels and current selection into the fragment arguments and stores the callback on the
 * instance. onViewCreated reads those arguments, sets the title from the type, and fills a
 * VerticalGridView through an ArrayObjectAdapter wrapped in an ItemBridgeAdapter, drawn by
 * FilterOptionPresenter. A click on a row runs the presenter's lambda into pickOption, which
 * forwards the label and dismisses the dialog.
 */
package com.renravia.hdmovo

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.VerticalGridView

class FilterPickerFragment : DialogFragment() {

    data class FilterOption(val label: String)

    class FilterOptionPresenter(
        private val selected: String,
        private val onPick: (FilterOption) -> Unit
    ) : Presenter() {

        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_filter_option, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
            val option = item as FilterOption
            val view = viewHolder.view
            val label = view.findViewById<TextView>(R.id.filter_option_label)
            val check = view.findViewById<TextView>(R.id.filter_option_check)

            label.text = option.label
            // An empty selection marks the "All" row, so with selected "" and options ["All",
            // "2023"] only "All" shows its check.
            val isSelected = option.label == selected || (selected.isNullOrBlank() && option.label == "All")
            check.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            view.isSelected = isSelected
            view.setOnClickListener { onPick(option) }
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            // Clears the listener so a recycled row view no longer holds the previous option's
            // click lambda.
            viewHolder.view.setOnClickListener(null)
        }
    }

    /**
     * Kept only on this instance and not in the arguments, so a dialog that the system recreates
     * has null here and a pick only dismisses it.
     */
    private var onPick: ((String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.Theme_HDMovo_FilterDialog)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_filter_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments or a type, the view stays empty with no title or rows.
        val args = arguments ?: return
        val typeName = args.getString(ARG_TYPE) ?: return
        val options = args.getStringArrayList(ARG_OPTIONS).orEmpty()
        val selected = args.getString(ARG_SELECTED).orEmpty()
        // valueOf throws for an unknown name, and show always stores type.name, so the two match.
        val type = CategoryBrowseFragment.FilterType.valueOf(typeName)

        val title = view.findViewById<TextView>(R.id.filter_picker_title)
        title.text = when (type) {
            CategoryBrowseFragment.FilterType.YEAR -> getString(R.string.filter_year)
            CategoryBrowseFragment.FilterType.GENRE -> getString(R.string.filter_genre)
            CategoryBrowseFragment.FilterType.COUNTRY -> getString(R.string.filter_country)
        }

        val adapter = ArrayObjectAdapter(
            FilterOptionPresenter(selected) { option -> pickOption(option) }
        )
        options.forEach { adapter.add(FilterOption(it)) }

        val list = view.findViewById<VerticalGridView>(R.id.filter_picker_list)
        list.adapter = ItemBridgeAdapter(adapter)
        // Focus goes to the list so a remote's D-pad moves through the options at once.
        list.requestFocus()
    }

    private fun pickOption(option: FilterOption) {
        onPick?.invoke(option.label)
        dismiss()
    }

    companion object {
        private const val TAG = "FilterPickerFragment"
        private const val ARG_TYPE = "type"
        private const val ARG_OPTIONS = "options"
        private const val ARG_SELECTED = "selected"

        fun show(
            fm: FragmentManager,
            type: CategoryBrowseFragment.FilterType,
            options: List<String>,
            selected: String,
            onPick: (String) -> Unit
        ) {
            // Shows nothing if a picker under this tag is already attached, for example after a
            // repeated click.
            if (fm.findFragmentByTag(TAG) != null) return
            val dialog = FilterPickerFragment().apply {
                this.onPick = onPick
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type.name)
                    putStringArrayList(ARG_OPTIONS, ArrayList(options))
                    putString(ARG_SELECTED, selected)
                }
            }
            dialog.show(fm, TAG)
        }
    }
}

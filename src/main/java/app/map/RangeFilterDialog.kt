/*
 * The map's filter dialog (FilterPanel.startLoading): the catalog's filters in their groups, each
 * filter a section whose options are switches. A section is open when the filter is important or
 * the user expanded it (expandedIds, kept across dialogs through the saved bundle). Turning an
 * option on or off builds the changed draft (a single-select filter keeps one option) and reports
 * it to onChange. notifying is set while the dialog sets its own switches, so their listeners
 * (ToggleListener kind 2) stay quiet. Above the filters, two number fields take the area range
 * (minField, maxField; EditorActionHandler moves from the first to the second and closes the
 * keyboard on the second, FormTextWatcher refreshes the buttons, FocusListener applies a field
 * when it loses focus). Done (FormClickListener 0) applies the fields and closes the dialog;
 * reset (FormClickListener 1) clears the range and every filter but key 1.
 */
package app.map

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import app.chart.SearchFilter
import app.search.SearchDraft
import app.ui2.ClickHandler2
import app.ui.ToggleListener
import app.update.ViewUtils
import place.psycho.prototype.R

class RangeFilterDialog(
    context: Context,
    draft: SearchDraft,
    private val groups: List<Pair<String?, List<SearchFilter>>>,
    savedState: Bundle?,
    private val onChange: (SearchDraft) -> Unit,
) : Dialog(context) {
    var notifying = false
    val expandedIds: MutableSet<Int> = savedState?.getIntArray(KEY_EXPANDED)?.toMutableSet() ?: HashSet()
    /** The search inputs as the dialog has them now. */
    @JvmField var state: SearchDraft = draft
    private val content: LinearLayout = ViewUtils.createLinearLayout(context)
    @JvmField val minField: EditText = areaField(R.string.filter_min_area, state.minArea, EditorInfo.IME_ACTION_NEXT, 0)
    @JvmField val maxField: EditText = areaField(R.string.filter_max_area, state.maxArea, EditorInfo.IME_ACTION_DONE, 1)
    /** The scrolled column: the area fields, then the filters; it takes the focus off the fields. */
    val root: LinearLayout = ViewUtils.createLinearLayout(context).apply {
        isFocusableInTouchMode = true
        addView(minField)
        addView(maxField)
        addView(content)
    }
    @JvmField val scrollView = ScrollView(context).apply { addView(root) }
    private val resetButton: Button = ViewUtils.createButton(context, context.getString(R.string.prompt_reset), 15f).apply {
        setOnClickListener(FormClickListener(this@RangeFilterDialog, 1))
    }
    private val doneButton: Button = ViewUtils.createButton(context, context.getString(R.string.filter_done), 15f).apply {
        setOnClickListener(FormClickListener(this@RangeFilterDialog, 0))
    }

    init {
        setContentView(ViewUtils.createLinearLayout(context).apply {
            addView(scrollView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(LinearLayout(context).apply {
                addView(resetButton, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                addView(doneButton, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            })
        })
        bind()
        updateButtons()
    }

    private fun areaField(hint: Int, value: Int, action: Int, kind: Int) = EditText(context).apply {
        setHint(hint)
        inputType = InputType.TYPE_CLASS_NUMBER
        imeOptions = action
        if (value > 0) setText(value.toString())
        addTextChangedListener(FormTextWatcher(this@RangeFilterDialog, kind))
        setOnEditorActionListener(EditorActionHandler(this@RangeFilterDialog, kind))
        onFocusChangeListener = FocusListener(this@RangeFilterDialog, kind)
    }

    private fun areaValue(field: EditText): Int = field.text.toString().trim().toIntOrNull() ?: 0

    /** Reset is offered while a filter or an area bound is set. */
    fun updateButtons() {
        resetButton.isEnabled = state.filters.isNotEmpty() || areaValue(minField) > 0 || areaValue(maxField) > 0
    }

    /** Shows [newState]'s filters and reports it. */
    fun setState(newState: SearchDraft) {
        state = newState
        bind()
        updateButtons()
        onChange(state)
    }

    fun dismissDialog() = dismiss()

    /** The state a later dialog restores: the expanded sections. */
    fun saveState(): Bundle = Bundle().apply { putIntArray(KEY_EXPANDED, expandedIds.toIntArray()) }

    // Reports the draft as the fields now hold it (the dialog's inputs and its cancel listener,
    // CancelListener kind 2, call it).
    fun onFieldsChanged() {
        state = state.withFilters(state.filters, areaValue(minField), areaValue(maxField))
        onChange(state)
    }

    private fun bind() {
        notifying = true
        content.removeAllViews()
        for ((group, filters) in groups) {
            if (group != null) content.addView(ViewUtils.createText(context, group, 17f, 0, true))
            for (filter in filters) bindFilter(filter)
        }
        notifying = false
    }

    // One section per filter: a header row with its name, a row of chips naming the chosen
    // options (shown while the section is closed) and the options themselves (while it is open);
    // RefreshLabelFunction brings the three up to date after a tap.
    private fun bindFilter(filter: SearchFilter) {
        val label = ViewUtils.createText(context, filter.name, 15f, 0, false)
        val chevron = ImageView(context).apply { setImageResource(R.drawable.ic_expand_more) }
        val labelRow = LinearLayout(context).apply {
            addView(label, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(chevron)
        }
        val chipGroup = LinearLayout(context)
        val chipRow = LinearLayout(context).apply { addView(chipGroup) }
        val endRow = ViewUtils.createLinearLayout(context)
        filter.description?.let { endRow.addView(ViewUtils.createText(context, it, 13f, 0, false)) }
        val refresh = RefreshLabelFunction(this, filter, label, chipRow, chipGroup, endRow, labelRow)
        val chosen = state.filters[filter.id].orEmpty()
        for (option in filter.options) {
            val switch = Switch(context)
            switch.text = option.name
            switch.isChecked = option.id in chosen
            switch.setOnCheckedChangeListener(ToggleListener(this, 2, { checked: Boolean ->
                choose(filter, option.id, checked)
                refresh()
            }))
            endRow.addView(switch)
        }
        // The header toggles the section (ClickHandler2 kind 1).
        labelRow.setOnClickListener(ClickHandler2(this, filter, labelRow, chevron, label, chipRow, chipGroup, endRow))
        content.addView(labelRow)
        content.addView(chipRow)
        content.addView(endRow)
        bindSectionExpansion(this, filter, labelRow, chevron, label, chipRow, chipGroup, endRow)
    }

    private fun choose(filter: SearchFilter, optionId: Int, checked: Boolean) {
        val current = state.filters[filter.id].orEmpty()
        val next = when {
            !checked -> current - optionId
            filter.multiSelect -> current + optionId
            else -> listOf(optionId)
        }
        val filters = if (next.isEmpty()) state.filters - filter.id else state.filters + (filter.id to next)
        state = state.copy(filters = filters)
        updateButtons()
        onChange(state)
        // A single-select filter turns its other switches off.
        if (!filter.multiSelect) bind()
    }

    companion object {
        private const val KEY_EXPANDED = "expanded"

        /** A section's header tapped or drawn: refreshLabel, with the header's chevron up while open. */
        @JvmStatic
        fun bindSectionExpansion(dialog: RangeFilterDialog, filter: SearchFilter, labelRow: LinearLayout, chevron: ImageView, label: TextView, chipRow: LinearLayout, chipGroup: LinearLayout, endRow: LinearLayout) {
            refreshLabel(dialog, filter, label, chipRow, chipGroup, endRow, labelRow)
            chevron.rotation = if (labelRow.isActivated) 180f else 0f
        }

        /**
         * Brings a filter's section up to date: the header [label] names the filter with the
         * number of chosen options; while the section is closed, [chipGroup] in [chipRow] names
         * the chosen options, and while it is open (the filter is important or the user expanded
         * it) the options in [endRow] show. [labelRow], the header, is marked activated while open.
         */
        @JvmStatic
        fun refreshLabel(
            dialog: RangeFilterDialog,
            filter: SearchFilter,
            label: TextView,
            chipRow: LinearLayout,
            chipGroup: LinearLayout,
            endRow: LinearLayout,
            labelRow: LinearLayout,
        ) {
            val chosen = dialog.state.filters[filter.id].orEmpty()
            val open = filter.important || filter.id in dialog.expandedIds
            label.text = if (chosen.isEmpty()) filter.name else "${filter.name} (${chosen.size})"
            chipGroup.removeAllViews()
            for (option in filter.options) {
                if (option.id !in chosen) continue
                chipGroup.addView(ViewUtils.createText(dialog.context, option.name, 13f, 0, false).apply {
                    val pad = ViewUtils.dp(dialog.context, 8)
                    setPadding(pad, pad / 2, pad, pad / 2)
                })
            }
            chipRow.visibility = if (!open && chosen.isNotEmpty()) View.VISIBLE else View.GONE
            endRow.visibility = if (open) View.VISIBLE else View.GONE
            labelRow.isActivated = open
        }
    }
}

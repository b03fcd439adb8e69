/*
 * The map's filter dialog (FilterPanel.startLoading): the catalog's filters in their groups, each
 * filter a section whose options are switches. A section is open when the filter is important or
 * the user expanded it (expandedIds, kept across dialogs through the saved bundle). Turning an
 * option on or off builds the changed draft (a single-select filter keeps one option) and reports
 * it to onChange. notifying is set while the dialog sets its own switches, so their listeners
 * (ToggleListener kind 2) stay quiet.
 */
package app.map

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import app.chart.SearchFilter
import app.search.SearchDraft
import app.ui.ToggleListener
import app.update.ViewUtils

class RangeFilterDialog(
    context: Context,
    private var draft: SearchDraft,
    private val groups: List<Pair<String?, List<SearchFilter>>>,
    savedState: Bundle?,
    private val onChange: (SearchDraft) -> Unit,
) : Dialog(context) {
    var notifying = false
    val expandedIds: MutableSet<Int> = savedState?.getIntArray(KEY_EXPANDED)?.toMutableSet() ?: HashSet()
    private val content: LinearLayout = ViewUtils.createLinearLayout(context)

    init {
        setContentView(ScrollView(context).apply { addView(content) })
        bind()
    }

    /** The state a later dialog restores: the expanded sections. */
    fun saveState(): Bundle = Bundle().apply { putIntArray(KEY_EXPANDED, expandedIds.toIntArray()) }

    // Reports the draft as the fields now hold it (the dialog's inputs and its cancel listener,
    // CancelListener kind 2, call it).
    fun onFieldsChanged() = onChange(draft)

    private fun bind() {
        notifying = true
        content.removeAllViews()
        for ((group, filters) in groups) {
            if (group != null) content.addView(ViewUtils.createText(context, group, 17f, 0, true))
            for (filter in filters) bindFilter(filter)
        }
        notifying = false
    }

    private fun bindFilter(filter: SearchFilter) {
        val title = ViewUtils.createText(context, filter.name, 15f, 0, false)
        title.setOnClickListener {
            if (!expandedIds.add(filter.id)) expandedIds.remove(filter.id)
            bind()
        }
        content.addView(title)
        if (!filter.important && filter.id !in expandedIds) return
        filter.description?.let { content.addView(ViewUtils.createText(context, it, 13f, 0, false)) }
        val chosen = draft.filters[filter.id].orEmpty()
        for (option in filter.options) {
            val switch = Switch(context)
            switch.text = option.name
            switch.isChecked = option.id in chosen
            switch.setOnCheckedChangeListener(ToggleListener(this, 2, { checked: Boolean -> choose(filter, option.id, checked) }))
            content.addView(switch)
        }
    }

    private fun choose(filter: SearchFilter, optionId: Int, checked: Boolean) {
        val current = draft.filters[filter.id].orEmpty()
        val next = when {
            !checked -> current - optionId
            filter.multiSelect -> current + optionId
            else -> listOf(optionId)
        }
        val filters = if (next.isEmpty()) draft.filters - filter.id else draft.filters + (filter.id to next)
        draft = draft.copy(filters = filters)
        onChange(draft)
        // A single-select filter turns its other switches off.
        if (!filter.multiSelect) bind()
    }

    private companion object {
        const val KEY_EXPANDED = "expanded"
    }
}

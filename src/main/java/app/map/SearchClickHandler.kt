/*
 * Handles a filter-panel click by its kind: a chosen sort order either calls the near-me callback
 * or republishes the filter state, the day picker opens with the current day, a dialog edits the
 * ids kept under key 1 of the selections map, and any other kind restarts loading. Every path
 * returns Unit.
 */
package app.map

import app.chart.SortOrder
import app.ui2.BrowseMode
import app.ui2.SelectionDialog

// kind 0: sort order picked, 1: day picker, 2: tag selection dialog, otherwise reload.
class SearchClickHandler(
    val host: FilterPanel,
    val kind: Int,
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        when (kind) {
            0 -> {
                // arg must be an Int index into SortOrder.entries; anything else fails the cast or
                // the lookup.
                val selected = SortOrder.entries[arg as Int]
                if (selected == SortOrder.NEAR_ME) {
                    host.listener.onNearMe()
                } else {
                    host.publish(host.filterState.copy(sort = selected))
                }
            }
            1 -> host.listener.onPickDay(host.filterState.day)
            2 -> {
                val items = host.model.tags
                val selectedIds = host.filterState.filters[1] ?: emptyList()
                val selectedNames = items.filter { it.id in selectedIds }
                    .mapTo(LinkedHashSet()) { it.name }
                // An open dialog is dismissed before the new one replaces it.
                host.dialogState?.dismiss()
                host.dialogState = SelectionDialog(
                    host.context,
                    items.map { it.name },
                    selectedNames,
                    BrowseMode.SEARCH,
                ) { names ->
                    val nameSet = names.toSet()
                    // Names map back to ids, so items that share a name are all selected.
                    val updated = items.filter { it.name in nameSet }.map { it.id }
                    host.publish(host.filterState.copy(filters = host.filterState.filters + (1 to updated)))
                }.also { it.show() }
            }
            else -> host.startLoading(null)
        }
        return Unit
    }
}

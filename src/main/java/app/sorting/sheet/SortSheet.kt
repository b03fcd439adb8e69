/*
 * The picker of the schedule-time screen's column (a room on a day): the columns offered and the
 * one chosen. StateBinder kind 9 stores a choice and calls refresh, which shows the chosen
 * column's title on the screen's two-line picker row. (The pending CallApiContinuation names the
 * same picker ScheduleItemDto.)
 */
package app.sorting.sheet

import app.helpers.AnalyticsTracker
import app.schedule.ScheduleTarget
import app.schedule.ScheduleTimeColumn
import app.ui.binding.ListScreenBinding
import app.ui.binding.TwoLineItemBinding

class SortSheet(val columns: List<ScheduleTimeColumn>) {
    var selectedOrder: ScheduleTarget? = null

    companion object {
        @JvmStatic
        fun refresh(dialog: AnalyticsTracker, sheet: SortSheet, binding: ListScreenBinding) {
            val row = binding.progressView as TwoLineItemBinding
            val title = sheet.columns.firstOrNull { it.target == sheet.selectedOrder }?.title
            row.secondText.text = title
            row.root.contentDescription = listOfNotNull(row.firstText.text?.toString(), title).joinToString(", ")
        }
    }
}

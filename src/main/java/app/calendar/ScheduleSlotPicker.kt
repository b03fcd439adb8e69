/*
 * Opens a popup of duration choices for a picked schedule range and does nothing when no pick is
 * given. Each label combines the formatted duration with the end time, which is the range start
 * plus that duration. The checked index is the position of selected among the durations, and the
 * popup is anchored to the detail layout's root. A PageBinder built with the fragment, pick and
 * form receives the choice.
 */
package app.calendar

import android.widget.LinearLayout
import app.ui.binding.ListScreenBinding
import app.ui.binding.TwoLineItemBinding
import app.helpers.AnalyticsTracker
import app.schedule2.SchedulePick
import place.psycho.prototype.R
import app.schedule.ScheduleTimeForm
import app.booking5.PageBinder
import app.booking5.formatDuration

/** Shows the duration choices of [form] for [pick] as a popup menu. */
class ScheduleSlotPicker(private val pick: SchedulePick?, private val fragment: RoomDayPickerFragment, private val binding: ListScreenBinding, private val form: ScheduleTimeForm, private val selected: Int?, private val tracker: AnalyticsTracker) : () -> Unit {
    override fun invoke() {
        val pick = this.pick
        if (pick != null) {
            // The casts require the detail layout to be a TwoLineItemBinding whose root is a
            // LinearLayout.
            val root = (binding.detailLayout as TwoLineItemBinding).root as LinearLayout
            val labels = form.durations.map {
                tracker.context.getString(
                    R.string.schedule_more_unit,
                    formatDuration(it),
                    AnalyticsTracker.formatTime(pick.range.start + it),
                )
            }
            // indexOf gives −1 when selected is null or not among the durations.
            val checked = form.durations.indexOf(selected)
            fragment.showPopupMenu(root, ArrayList(labels), checked, PageBinder(fragment, pick, form, 22))
        }
    }
}

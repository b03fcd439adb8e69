/*
 * Click action for the calendar's month arrows: it moves the fragment's displayedMonth by one
 * month through shiftMonth, then rebuilds the grid in the given layout. The rebuild must come
 * after the assignment because populateCalendar reads displayedMonth.
 */
package app.calendar2

import android.widget.LinearLayout

// step 0 — предыдущий месяц, любое другое значение — следующий.
class MonthShiftAction : () -> Unit {
    override fun invoke(): Unit = when (step) {
        0 -> {
            fragment.displayedMonth = fragment.calendar.shiftMonth(-1, fragment.displayedMonth); fragment.populateCalendar(layout)
        }

        else -> {
            fragment.displayedMonth = fragment.calendar.shiftMonth(1, fragment.displayedMonth); fragment.populateCalendar(layout)
        }
    }

    constructor(
        fragment: DayCalendarFragment,
        layout: LinearLayout,
        step: Int,
    ) {
        this.fragment = fragment
        this.layout = layout
        this.step = step
    }

    val fragment: DayCalendarFragment
    val layout: LinearLayout
    val step: Int
}

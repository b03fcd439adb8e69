/*
 * The day calendar's month menu: an item's id is its index in months, so a pick shows that month
 * and rebuilds the grid in the same content layout.
 */
package app.calendar2

import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.PopupMenu

class MonthMenuListener(
    private val fragment: DayCalendarFragment,
    private val months: List<Any?>,
    private val content: LinearLayout,
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        fragment.displayedMonth = (months[item.itemId] as Number).toLong()
        fragment.populateCalendar(content)
        return true
    }
}

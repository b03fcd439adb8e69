/*
 * The schedule's guests menu listener (ScheduleClickListener kind 9): a choice in the menu's group
 * other than the selected guests becomes the schedule's persons.
 */
package app.booking6

import android.view.MenuItem
import android.widget.PopupMenu
import app.calendar.ScheduleTabController
import app.schedule.ScheduleGuestChoice

class MenuItemSelectListener(
    private val selected: ScheduleGuestChoice,
    private val groupId: Int,
    private val controller: ScheduleTabController,
) : PopupMenu.OnMenuItemClickListener {

    // The item id is the persons count; a tap on the selected choice changes nothing.
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.groupId != groupId) return false
        if (item.itemId != selected.persons) controller.model.selectPersons(item.itemId)
        return true
    }
}

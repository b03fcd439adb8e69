/*
 * Click handler chosen by kind: 0 sends the cell's room, day and minute to onMove, 1 hands its
 * disclosedId to onRemove, and any other kind opens the cell through onBlockOpen with the clicked
 * view.
 */
package app.calendar

import android.view.View
import app.schedule.ScheduleCell

class ActionClickListener(
    private val owner: ScheduleGridAdapter,
    private val item: ScheduleCell,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(vw: View) {
        when (kind) {
            0 -> {
                val minute = item.minute
                val day = item.day
                val resource = item.roomId
                owner.onMove(resource, day, minute, null)
            }

            1 -> {
                val view = item.disclosedId
                owner.onRemove.invoke(view!!)
            }

            else -> {
                val view = item
                owner.onBlockOpen.invoke(vw, view)
            }
        }
    }
}

/*
 * Long-click action that dispatches onPlaceBlock with the cell's room, day and edge, and the
 * offset moved 30 down for kind 0 or 30 up for any other kind. It always reports the event as
 * consumed.
 */
package app.calendar

import android.view.View
import app.accessibility.LongClickListener
import app.schedule.ScheduleCell
import app.schedule.model.CellEdge

class LongPressListener(
    private val owner: ScheduleGridAdapter,
    private val item: ScheduleCell,
    private val edge: CellEdge,
    private val offset: Int,
    private val kind: Int,
) : LongClickListener {
    override fun onLongClick(vw: View): Boolean {
        when (kind) {
            0 -> {
                val edge = edge
                // Example: an offset of 630 is sent as 600 here and as 660 in the other branch.
                val roomId = offset - 30
                val resource = item.roomId
                owner.onPlaceBlock(resource, item.day, edge, roomId)
            }

            else -> {
                val edge2 = edge
                val roomId2 = offset + 30
                val resource2 = item.roomId
                owner.onPlaceBlock(resource2, item.day, edge2, roomId2)
            }
        }
        return true
    }
}

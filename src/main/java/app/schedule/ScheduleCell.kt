/*
 * Models one room's cell at a day and minute, carrying state, selection, description, edge, live
 * and booking flags.
 */
package app.schedule

import app.grid.CellEdge
import app.grid.CellState

data class ScheduleCell(
    val roomId: Int,
    val day: Long,
    val minute: Int,
    val state: CellState,
    val selected: Boolean,
    val description: String,
    val edge: CellEdge?,
    val live: Boolean,
    val disclosedId: Long?,
    val hasBookingBlock: Boolean
) {
    /**
     * Copies every other field unchanged, so moving a cell to minute 90 keeps its room, day and
     * state.
     */
    fun withMinuteAndEdge(minute: Int, edge: CellEdge?): ScheduleCell = ScheduleCell(
        roomId = roomId,
        day = day,
        minute = minute,
        state = state,
        selected = selected,
        description = description,
        edge = edge,
        live = live,
        disclosedId = disclosedId,
        hasBookingBlock = hasBookingBlock
    )
}

/*
 * Pairs a booking block with its cell. isOwnedOrDisclosed holds for MINE blocks, and for DISCLOSED
 * blocks only when they carry a timestamp.
 */
package app.calendar

import app.route.SeatState
import app.schedule.ScheduleBookingBlock
import app.schedule.ScheduleCell

data class ScheduleTarget(
    val block: ScheduleBookingBlock,
    val cell: ScheduleCell
) {
    val isOwnedOrDisclosed: Boolean
        get() = block.slot == SeatState.MINE || (block.slot == SeatState.DISCLOSED && block.timestamp != null)

    override fun toString(): String = "Target(block=$block, cell=$cell)"
}

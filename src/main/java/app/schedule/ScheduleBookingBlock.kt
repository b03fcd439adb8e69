/*
 * Describes one booking span between start and end minutes, with seat state, texts, optional
 * colour and visibility.
 */
package app.schedule

import app.route.SeatState

data class ScheduleBookingBlock(
    val startMinute: Int,
    val endMinute: Int,
    val slot: SeatState,
    val timestamp: Long?,
    val subtitle: String?,
    val label: String,
    val description: String,
    val colorHex: String?,
    val visible: Boolean
) {
    override fun toString(): String = "ScheduleBookingBlock"
}

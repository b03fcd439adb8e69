/*
 * Identifies a placed block by room, day, start and end minutes, kind and optional id, and
 * data-class equality makes it usable as a map key.
 */
package app.calendar

import app.route.SeatState

internal data class BlockKey(
    internal val room: Int,
    internal val day: Long,
    internal val startMinute: Int,
    internal val endMinute: Int,
    internal val kind: SeatState,
    internal val bookingId: Long?
) {
    override fun toString(): String =
        "Key(room=$room, day=$day, start=$startMinute, end=$endMinute, kind=$kind, id=$bookingId)"
}

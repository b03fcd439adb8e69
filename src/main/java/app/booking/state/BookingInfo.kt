/*
 * Outcome of opening a booking's door: the door and how long it stays open, or the status and
 * reason of the failure. The door panel (SlotSectionView) also reads the door an opening was sent
 * to (target) and whether the booking's doors are locked.
 */
package app.booking.state

import app.booking4.Door
import app.exception.ConnectionStatus

data class BookingInfo(
    val bookingId: Long,
    val door: Door? = null,
    val openUntil: Long? = null,
    val status: ConnectionStatus? = null,
    val reason: String? = null,
    val target: Door? = null,
    val locked: Boolean = false,
) {
    // The door panel reads the door an opening was sent to as entranceKey: set while it is pending.
    val entranceKey: Door? get() = target
}

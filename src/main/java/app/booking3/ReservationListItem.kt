/*
 * Flat record for one reservation, keyed by a String id; the server booking id, status and most
 * texts may be null.
 */
package app.booking3

import app.booking4.AccessCode

data class ReservationListItem(
    val id: String,
    val serverBookingID: Long?,
    val status: Int?,
    val room: String,
    val place: String?,
    val date: String,
    val time: String,
    val amount: String?,
    val comment: String?,
    val pin: AccessCode?,
    val key: String?,
    val roomColor: String?,
    val standardRoom: Boolean,
    val canceled: Boolean,
    val reviewRoom: Int?,
)

/** The preview's extra booking items (PreviewState.extras) are these records. */
typealias BookingItem = ReservationListItem

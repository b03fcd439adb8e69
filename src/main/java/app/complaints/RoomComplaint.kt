/*
 * A complaint the user starts about a booking's room: the booking it is about (null when none) and
 * its kind. EventQueue kinds 18 and up open the ticket form for it.
 */
package app.complaints

import app.support.ComplaintType

data class RoomComplaint(
    val roomId: Long?,
    val type: ComplaintType,
)

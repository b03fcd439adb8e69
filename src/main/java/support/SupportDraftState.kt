/*
 * Holds a complaint draft: its kind, the booking it is tied to, paged booking options with their
 * cursor and loading flag, and any created ticket.
 */
package support

import app.booking.PressBooking
import app.support.ComplaintType
import app.support.SupportTicket

data class SupportDraftState(
    val kind: ComplaintType,
    val room: Int?,
    val booking: Long?,
    val lockedBooking: Long?,
    val bookingOptions: List<PressBooking>,
    val bookingCursor: Long?,
    val loadingOptions: Boolean,
    val created: SupportTicket?
) {
    /**
     * Starts a COMPLAINT by default with no room, options, cursor or ticket. startDraft passes the
     * same id as booking and lockedBooking.
     */
    constructor(
        kind: ComplaintType = ComplaintType.COMPLAINT,
        booking: Long? = null,
        lockedBooking: Long? = null
    ) : this(
        kind = kind,
        room = null,
        booking = booking,
        lockedBooking = lockedBooking,
        bookingOptions = emptyList(),
        bookingCursor = null,
        loadingOptions = false,
        created = null
    )
}

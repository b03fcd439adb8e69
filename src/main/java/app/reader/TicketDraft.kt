/*
 * Collects a ticket's complaint kind, message, optional room and reservation, and photos.
 */
package app.reader

import app.support.ComplaintType

data class TicketDraft(
    val kind: ComplaintType,
    val message: String,
    val room: Int?,
    val reservation: Long?,
    val photos: List<Attachment>,
)

/*
 * Collects a ticket's complaint kind, message, optional room and reservation, and photo files.
 */
package app.reader

import app.support.ComplaintType
import app.persistence.TempFileHandle

internal data class TicketDraft(
    val kind: ComplaintType,
    val message: String,
    val room: Int?,
    val reservation: Long?,
    val photos: List<TempFileHandle>,
)

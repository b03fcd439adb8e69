/*
 * One support ticket as the ticket list shows it (TicketUiMapper.buildTicketModel): its id and
 * kind, the creation date as text, the title (the reservation or the room), the uppercased status,
 * whether support has answered and whether messages are unread, the message, and the photo count
 * label (null without photos).
 */
package tickets

import app.support.ComplaintType

data class TicketModel(
    val id: Long,
    val kind: ComplaintType,
    val createdLabel: String?,
    val title: String?,
    val status: String,
    val hasResponse: Boolean,
    val hasUnread: Boolean,
    val message: String,
    val photosLabel: String?,
)

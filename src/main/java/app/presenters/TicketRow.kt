/*
 * A support ticket as the ticket list and the linked-ticket section show it: place and room, date,
 * status text and whether it is open, unread mark, message text and the reply note.
 */
package app.presenters

data class TicketRow(
    val id: Long,
    val place: String?,
    val date: String?,
    val status: String,
    val open: Boolean,
    val unread: Boolean,
    val text: String,
    val reply: String?,
)

/*
 * One support ticket as a row of the tickets list and as the linked ticket of a new-ticket draft:
 * the ticket's id, the place and room it is about, its date, status text, whether it is still
 * open, whether it has unread answers, its text and the latest reply. Tapping it opens the ticket.
 */
package tickets

data class TicketItem(
    val id: Long,
    val place: String?,
    val date: String?,
    val status: String,
    val open: Boolean,
    val unread: Boolean,
    val text: String,
    val reply: String?,
)

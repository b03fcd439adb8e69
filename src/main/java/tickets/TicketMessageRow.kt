package tickets

/**
 * One message row of the ticket timeline.
 */
data class TicketMessageRow(
    val id: Long,
    val author: String,
    val date: String?,
    val message: String,
    val photos: List<TicketLink>,
)

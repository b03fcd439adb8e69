package tickets

/** A titled link shown on a ticket. */
data class TicketLink(val title: String, val url: String)

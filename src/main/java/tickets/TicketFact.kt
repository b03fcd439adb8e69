package tickets

/** A named value of a ticket, optionally tied to a [booking]. */
data class TicketFact(val name: String, val value: String, val booking: Long?)

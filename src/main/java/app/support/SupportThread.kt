/*
 * One support ticket with its messages, as the ticket page shows it.
 */
package app.support

data class SupportThread(
    val ticket: SupportTicket,
    val messages: List<TicketMessage>,
)

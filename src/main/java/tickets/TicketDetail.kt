/*
 * One support ticket as its page shows it: the ticket and its messages, newest first as the server
 * lists them.
 */
package tickets

import app.support.SupportTicket
import app.support.TicketMessage

data class TicketDetail(val ticket: SupportTicket, val messages: List<TicketMessage>)

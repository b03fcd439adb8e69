/*
 * What the ticket details screen shows: the load state, whether a ticket is there, its info rows,
 * its messages and the refund card (only while a refund is offered).
 */
package app.tickets.ui

import app.chat.MessageItem
import app.details.map.RefundCard
import app.ui.LoadState

data class TicketScreenState(
    val loadState: LoadState,
    val hasTicket: Boolean,
    val rows: List<InfoRow>,
    val messages: List<MessageItem>,
    val refund: RefundCard?,
)

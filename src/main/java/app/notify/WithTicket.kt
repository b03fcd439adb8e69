/*
 * Wraps a single Ticket, encoded as a nested object under the key ticket.
 */
package app.notify

import kotlinx.serialization.Serializable

@Serializable(WithTicketSerializer::class)
data class WithTicket(
  val ticket: Ticket,
)

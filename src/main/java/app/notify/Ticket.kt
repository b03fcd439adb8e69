/*
 * Identifies a ticket by its numeric id, which has no default.
 */
package app.notify

import kotlinx.serialization.Serializable

@Serializable(TicketSerializer::class)
data class Ticket(
  val id: Long,
)

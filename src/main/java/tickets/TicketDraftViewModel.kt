/*
 * State of a new-ticket draft: complaint kind, note, booking and room choices, a nested composer
 * and the created result.
 */
package tickets

import app.support.ComplaintType

data class TicketDraftViewModel(
  val kind: ComplaintType,
  val note: String,
  val booking: String?,
  val bookingLocked: Boolean,
  val room: String?,
  val bookingOptions: List<String>,
  val moreBookings: Boolean,
  val roomOptions: List<String>,
  val composer: TicketComposerViewModel,
  val created: app.support.SupportTicket?,
  val sentTitle: String?,
)

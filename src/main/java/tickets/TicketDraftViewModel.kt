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
  val bookingOptions: List<OptionItem>,
  val moreBookings: Boolean,
  val roomOptions: List<OptionItem>,
  val composer: TicketComposerViewModel,
  val created: TicketItem?,
  val sentTitle: String?,
)

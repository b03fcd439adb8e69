/*
 * State of a ticket message composer: text, an optional counter, attached photos and send
 * controls.
 */
package tickets

data class TicketComposerViewModel(
  val text: String,
  val hint: String,
  val counter: String?,
  val photos: List<TicketAttachment>,
  val canAttach: Boolean,
  val busy: Boolean,
  val button: String,
  val canSend: Boolean,
  val error: String?,
)

package tickets

import app.persistence.TempFileHandle

/** A file attached to a ticket, with its title and the label for removing it. */
data class TicketAttachment(
  val source: TempFileHandle,
  val title: String,
  val removeTitle: String,
)

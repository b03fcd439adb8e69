/*
 * Immutable state of a ticket chat screen: the message rows, the draft and its attachments, and
 * flags for loading, sending, retrying, earlier history and a web fallback.
 */
package tickets

data class ChatPresentation(
  val guest: Boolean,
  val loading: Boolean,
  val rows: List<ChatRow>,
  val empty: Boolean,
  val notice: Int?,
  val retry: Boolean,
  val webFallback: Boolean,
  val openingWeb: Boolean,
  val compose: Boolean,
  val draft: String,
  val attachments: List<app.persistence.CacheFiles>,
  val importing: Boolean,
  val sending: Boolean,
  val mayAttach: Boolean,
  val maySend: Boolean,
  val hasEarlier: Boolean,
  val loadingEarlier: Boolean,
  val retryEarlier: Boolean,
  val downloadedError: Boolean,
  val attachmentFailed: Boolean,
  val sentID: Long?,
) {
  // PageBinder kind 7's names for the rows, the import, the two failures and the sent message.
  val items: List<ChatRow> get() = rows
  val attaching: Boolean get() = importing
  val attachFailed: Boolean get() = downloadedError
  val sendFailed: Boolean get() = attachmentFailed
  val jumpTo: Long? get() = sentID
}

/*
 * Immutable snapshot of the support chat screen, replaced whole through copy. The loading and
 * failed flags pair up per operation, and attachments lists the cached files that clearState
 * deletes.
 */
package support

import app.persistence.CacheFiles
import app.reader.CardReadException
import app.reader.OutgoingChatMessage
import app.support.SupportChatHistory

data class SupportChatState(
    val history: SupportChatHistory? = null,
    val loading: Boolean = false,
    val loadingEarlier: Boolean = false,
    val loadFailed: Boolean = false,
    val earlierFailed: Boolean = false,
    val draft: String = "",
    val attachments: List<CacheFiles> = emptyList(),
    val importing: Boolean = false,
    val sending: Boolean = false,
    val pending: OutgoingChatMessage? = null,
    val downloading: Boolean = false,
    val downloadFailed: Boolean = false,
    val openingWeb: Boolean = false,
    val attachmentFailed: Boolean = false,
    // The chosen attachment was over the upload limit; cleared with attachmentFailed.
    val attachmentTooLarge: Boolean = false,
    val sentID: Long? = null,
    // The last send's failure (shown as a notice while nothing is sending) and whether that send
    // failed; a rating being sent, and whether a rating has been offered for the thread.
    val error: CardReadException? = null,
    val sendFailed: Boolean = false,
    val rating: Boolean = false,
    val ratingOffered: Boolean = false,
)

/*
 * One message of the support chat as the server sends it (MessagingUtils.parseMessage): its id,
 * text (empty for an attachment-only message), whether the operator wrote it, when it was created
 * and its attachments. Messages are ordered by id: the history merges and sorts by it.
 */
package app.support

data class Message2(
    val id: Long,
    val text: String,
    val fromOperator: Boolean,
    val createdAt: Long,
    val attachments: List<SupportChatAttachment>,
) {
    /** The position in the chat (the id, by which the history is ordered). */
    val sortKey: Long get() = id
}

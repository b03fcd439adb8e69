/*
 * A file copied into the cache folder to be sent with a chat message or a ticket: its media type,
 * its size in bytes and its file name there.
 */
package app.reader

data class AttachmentInfo(val mimeType: String, val size: Int, val fileName: String)

/** The name SupportChatRepository uses for the same attachment. */
typealias AttachmentInput = AttachmentInfo

/** The name TempFileHandle uses for the same attachment. */
typealias ReaderMeta = AttachmentInfo

/** The name MessageService and TicketDraft use for the same attachment (a ticket photo). */
typealias Attachment = AttachmentInfo

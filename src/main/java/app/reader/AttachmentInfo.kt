/*
 * A file copied into the cache folder to be sent with a chat message or a ticket: its media type,
 * its size in bytes and its file name; lock is its file's name there when it is kept under
 * another name (a chat upload, as the first commit's importer named it), read by the payload.
 */
package app.reader

data class AttachmentInfo(val mimeType: String, val size: Int, val fileName: String, val lock: String = fileName)

/** The name SupportChatRepository uses for the same attachment. */
typealias AttachmentInput = AttachmentInfo

/** The name TempFileHandle uses for the same attachment. */
typealias ReaderMeta = AttachmentInfo

/** The name MessageService and TicketDraft use for the same attachment (a ticket photo). */
typealias Attachment = AttachmentInfo

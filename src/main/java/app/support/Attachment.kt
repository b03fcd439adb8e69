/*
 * A file attached to a support chat message, under the short name the bitmap loader uses.
 */
package app.support

typealias Attachment = SupportChatAttachment

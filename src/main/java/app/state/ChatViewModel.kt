/*
 * The support chat's view model (history, draft, attachments, send and load state): support's
 * SupportChatController under the name the chat binder uses.
 */
package app.state

typealias ChatViewModel = support.SupportChatController

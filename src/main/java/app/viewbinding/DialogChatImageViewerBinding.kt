/* Hand-on: the chat's image viewer binding is TaggedHolder's viewer kind (ChatDialogDismissListener's name for it). */
package app.viewbinding

typealias DialogChatImageViewerBinding = app.messaging.TaggedHolder

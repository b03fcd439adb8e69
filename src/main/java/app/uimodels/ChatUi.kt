/*
 * What the chat screen shows, derived by PageBinder kind 7 from the chat state: login, progress,
 * message items, empty/notice/retry/action states, the composer (draft, attachments, attaching,
 * sending, whether attaching and sending are possible), rating, failures and the message to jump
 * to. Kept on the screen to compare the next bind with.
 */
package app.uimodels

data class ChatUi(
    val loginRequired: Boolean,
    val showProgress: Boolean,
    val items: List<MessageItem>,
    val showEmpty: Boolean,
    val notice: Int?,
    val showRetry: Boolean,
    val showAction: Boolean,
    val refreshing: Boolean,
    val showComposer: Boolean,
    val draft: String,
    val attachments: List<Any?>,
    val attaching: Boolean,
    val sending: Boolean,
    val canAttach: Boolean,
    val canSend: Boolean,
    val canRate: Boolean,
    val rating: Boolean,
    val ratingOffered: Boolean,
    val attachFailed: Boolean,
    val sendFailed: Boolean,
    val jumpTo: Long?,
)

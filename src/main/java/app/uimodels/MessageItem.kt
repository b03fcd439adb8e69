/*
 * A chat message as the chat list shows it: id, whether the user sent it, text, the day header it
 * opens (null: same day as the one before), its time and its attachments.
 */
package app.uimodels

data class MessageItem(
    val id: Long,
    val mine: Boolean,
    val text: String,
    val dayHeader: String?,
    val time: String,
    val attachments: List<Any?>,
)

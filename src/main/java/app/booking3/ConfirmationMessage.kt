/*
 * Display message whose action is a sheet action; heading and receipt ID default to null, so
 * callers may pass only text and action.
 */
package app.booking3

/** Message with an action, an optional heading and an optional receipt ID. */
data class ConfirmationMessage(
    val text: String,
    val action: SheetAction,
    val heading: String? = null,
    val receiptID: Long? = null) : DisplayItem {
    override fun toString(): String =
        "Message(text=$text, action=$action, heading=$heading, receiptID=$receiptID)"
}

/*
 * Marker value carrying text, a StepResult action, an optional receipt ID, heading and notice.
 */
package app.booking3

internal data class Message(
    val text: String,
    val action: StepResult,
    val receiptID: Long?,
    val heading: String?,
    val notice: String?
) : Marker

/** The same message under the name the click dispatcher uses. */
internal typealias Message2 = Message

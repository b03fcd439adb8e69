/*
 * A fact about a room: its kind, its text and an optional label.
 */
package app.model

data class RoomFact(
    val kind: Kind,
    val text: String,
    val label: String? = null,
) {
    // The icon a room page's fact gets (BookingState picks it by ordinal): a check, an information
    // sign, a warning.
    enum class Kind { CHECK, INFO, WARNING }
}

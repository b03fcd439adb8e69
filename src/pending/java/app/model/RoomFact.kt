/*
 * A fact about a room: its kind, its text and an optional label.
 */
package app.model

data class RoomFact(
    val kind: RoomFactKind,
    val text: String,
    val label: String?,
)

/*
 * A fact about a room: its kind, its text and an optional label.
 */
package app.model

import app.booking4.RoomFactKind

data class RoomFact(
    val kind: RoomFactKind,
    val text: String,
    val label: String?,
)

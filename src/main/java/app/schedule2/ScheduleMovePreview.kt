/*
 * A candidate schedule pick with its availability and optional display colour.
 */
package app.schedule2

data class ScheduleMovePreview(
    val pick: SchedulePick,
    val isFree: Boolean,
    val colorHex: String?,
)

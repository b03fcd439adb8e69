/*
 * Pairs finished problem items with a free-text description as a value.
 */
package app.reader

data class RoomProblemReport(
    val items: List<ProblemItem>,
    val description: String,
)

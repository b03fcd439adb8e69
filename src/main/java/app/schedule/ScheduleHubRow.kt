/*
 * Keyed titled row of the sectioned place list: a section header (no centre id, with the section's
 * colour dots) or a place entry (its centre id and a subtitle). Callers also name it SectionRow.
 */
package app.schedule

data class ScheduleHubRow(
    val key: String,
    val title: String,
    val centerId: Int? = null,
    val subtitle: String? = null,
    val colors: List<Int> = emptyList()
)

/*
 * Keyed titled row; centre and detail default to null, colours empty.
 */
package app.schedule

data class ScheduleHubRow(
    val key: String,
    val title: String,
    val centerID: Int? = null,
    val detail: String? = null,
    val colors: List<String?> = emptyList()
)

package app.booking3

/** Month summary: title, parts, message and retry flag. */
data class MonthSummaryViewModel(
    val title: String?,
    val parts: List<SummarySection>,
    val message: String?,
    val retry: Boolean)

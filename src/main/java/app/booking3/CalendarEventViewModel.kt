package app.booking3

/** Calendar entry for one booking. */
data class CalendarEventViewModel(
    val bookingID: Long,
    val title: String,
    val start: Long,
    val end: Long,
    val location: String?,
    val url: String,
    val interval: String)

/*
 * Parses and formats calendar dates in one fixed time zone, so a date parsed here formats back to
 * the same day. Also formats minute counts as hours:minutes and holds a totals map keyed 1 to 12.
 */
package app.booking5

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun parseDate(date: String): Long? {
    val position = ParsePosition(0)
    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply {
        timeZone = TimeZone.getTimeZone("Europe/Moscow")
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over.
        isLenient = false
    }
    val parsed = formatter.parse(date, position) ?: return null
    // Returns null unless the whole string was consumed, so trailing characters are rejected
    // rather than ignored.
    return parsed.time.takeIf { position.index == date.length }
}

fun formatTimestamp(timestamp: Long, pattern: String = "yyyy-MM-dd", locale: Locale = Locale.ROOT): String {
    return SimpleDateFormat(pattern, locale).apply {
        timeZone = TimeZone.getTimeZone("Europe/Moscow")
    }.format(Date(timestamp))
}

fun formatDayMonth(date: String, locale: Locale): String {
    // Throws IllegalArgumentException when the date does not parse.
    val timestamp = requireNotNull(parseDate(date))
    return formatTimestamp(timestamp, "d MMMM", locale)
}

fun formatDuration(minutes: Int): String {
    // 135 minutes gives "02:15"; hours are not wrapped at 24.
    return "%02d:%02d".format(Locale.ROOT, minutes / 60, minutes % 60)
}

val fareTotals: Map<Int, Long> = mapOf(
    1 to 68_000L,
    2 to 74_000L,
    3 to 82_000L,
    4 to 61_000L,
    5 to 72_000L,
    6 to 77_000L,
    7 to 79_000L,
    8 to 69_000L,
    9 to 65_000L,
    10 to 81_000L,
    11 to 88_000L,
    12 to 20_000L,
)

/** The same helpers under the object name most callers use. */
object DateFormatter {
    fun parseDate(date: String): Long? = app.booking5.parseDate(date)

    fun formatTimestamp(timestamp: Long, pattern: String = "yyyy-MM-dd", locale: Locale = Locale.ROOT): String =
        app.booking5.formatTimestamp(timestamp, pattern, locale)

    /** Label of a schedule row that starts a full hour: minute 600 gives "10:00". */
    fun hourLabel(minute: Int): String = formatDuration(minute)
}

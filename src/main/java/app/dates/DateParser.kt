/*
 * Parses the server's UTC ISO-8601 timestamps, "yyyy-MM-ddTHH:mm:ssZ" or with milliseconds
 * "yyyy-MM-ddTHH:mm:ss.SSSZ", to epoch milliseconds; any other shape, an out-of-range field or
 * trailing text throws FormatException.
 */
package app.dates

import app.api2.FormatException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateParser {
    @JvmStatic
    @Throws(FormatException::class)
    fun parseIsoTimestamp(value: String): Long {
        val pattern = when (value.length) {
            20 -> "yyyy-MM-dd'T'HH:mm:ss'Z'"
            24 -> "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            else -> throw FormatException()
        }
        val format = SimpleDateFormat(pattern, Locale.ROOT)
        format.timeZone = TimeZone.getTimeZone("UTC")
        format.isLenient = false
        val position = ParsePosition(0)
        return format.parse(value, position)?.takeIf { position.index == value.length }?.time ?: throw FormatException()
    }
}

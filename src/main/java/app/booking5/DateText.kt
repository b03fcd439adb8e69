/*
 * Formats an instant (epoch millis) with a date pattern in a locale, in the venues' time zone
 * (Europe/Moscow), for reservation labels.
 */
package app.booking5

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateText {
    private val zone: TimeZone = TimeZone.getTimeZone("Europe/Moscow")

    @JvmStatic
    fun format(millis: Long, pattern: String, locale: Locale): String {
        val format = SimpleDateFormat(pattern, locale)
        format.timeZone = zone
        return format.format(Date(millis))
    }
}

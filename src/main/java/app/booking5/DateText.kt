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

    /**
     * Formats [millis] in the text form that [kind] names: 6 is the day (yyyy-MM-dd), as a slot
     * entry keeps it (SlotEntryMapper). A null [locale] is the root locale.
     */
    @JvmStatic
    fun format(kind: Int, millis: Long, locale: Locale?): String = when (kind) {
        6 -> format(millis, "yyyy-MM-dd", locale ?: Locale.ROOT)
        else -> throw IllegalArgumentException("Unknown date text kind $kind")
    }
}

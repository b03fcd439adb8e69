/*
 * Formats a booking row for the home screen's nearest bookings: its day, then its start and end
 * in the given time pattern, in the given locale ("12 Mar, 10:00–11:30").
 */
package app.display

import app.auth2.BookingRow
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BookingFormatter(locale: Locale, timeFormat: String) {
    private val day = SimpleDateFormat("d MMM", locale)
    private val time = SimpleDateFormat(timeFormat, locale)

    fun format(row: BookingRow): String =
        day.format(Date(row.startMillis)) + ", " + time.format(Date(row.startMillis)) + "\u2013" + time.format(Date(row.endMillis))
}

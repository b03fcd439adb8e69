/*
 * Calendar arithmetic on epoch milliseconds, always in the Europe/Moscow zone, so day and month
 * boundaries do not depend on the device zone. Each function builds a fresh calendar through
 * calendarAt, changes its fields and reads the instant back.
 */
package common

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

object DateUtils {
  /** Start instant (epoch ms) of the calendar day containing [atMillis], in Moscow time. */
  fun startOfDay(atMillis: Long): Long = calendarAt(atMillis).apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
  }.timeInMillis

  /**
   * Adds calendar days rather than 24-hour blocks; a negative count moves backwards.
   */
  fun addDays(days: Int, startMillis: Long): Long = calendarAt(startMillis).apply {
    add(Calendar.DATE, days)
  }.timeInMillis

  /** Start instant (epoch ms) of the first day of the calendar month containing [atMillis], Moscow time. */
  fun startOfMonth(atMillis: Long): Long = calendarAt(startOfDay(atMillis)).apply {
    set(Calendar.DAY_OF_MONTH, 1)
  }.timeInMillis

  fun calendarAt(atMillis: Long): GregorianCalendar =
    GregorianCalendar(TimeZone.getTimeZone("Europe/Moscow"), Locale.ROOT).apply {
      firstDayOfWeek = Calendar.MONDAY
      // Monday-start weeks with at least four days in the first week follow ISO 8601 week
      // numbering.
      minimalDaysInFirstWeek = 4
      timeInMillis = atMillis
    }
}

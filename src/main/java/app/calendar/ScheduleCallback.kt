/* What DayStripAdapter reports the date at the strip's edge to: a function of the formatted label. */
package app.calendar

typealias ScheduleCallback = (String) -> Unit

/*
 * The day calendar under the names MetricsBridge.saveDayCalendar uses: the dialog is
 * app.calendar2.DayCalendarFragment and its kind app.calendar2.CalendarKind.
 */
package calendar

typealias DayCalendarDialog = app.calendar2.DayCalendarFragment

typealias DayCalendarKind = app.calendar2.CalendarKind

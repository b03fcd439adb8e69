/*
 * The calendar's day strip under the name ActionReference kind 19 ("revealSelectedDay") gives it.
 */
package app.calendar

typealias CalendarController = DayStripAdapter

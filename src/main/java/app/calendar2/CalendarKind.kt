/*
 * What the day calendar picks a day for, passed as its name under "dayCalendarKind" and read
 * back by the result handler: the schedule's day, or the search filter's day.
 */
package app.calendar2

enum class CalendarKind {
    SCHEDULE,
    SEARCH,
}

/* A day of the week a rate group applies on (DayGroup.days): java.time's DayOfWeek. */
package app.geo

typealias Weekday = java.time.DayOfWeek

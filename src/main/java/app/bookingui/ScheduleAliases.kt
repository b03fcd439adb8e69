/*
 * The booking grid page's pieces (MessagingHelper.toPageUiState) under the package name that role
 * imports them from: column headers, people options, the calendar cache key and the selection
 * marker are the schedule model's classes.
 */
package app.bookingui

typealias ColumnHeader = app.schedule.ScheduleHeader

typealias PeopleOption = app.schedule.ScheduleGuestChoice

typealias CalendarKey = app.schedule.StripKey

typealias SelectionMarker = app.schedule.ScheduleSelectionPlate

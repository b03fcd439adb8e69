/* The bookings list's adapter (its rows include the month headers the month picker jumps to), under the name the picker's click handlers use. */
package app.booking6

internal typealias ScheduleAdapter = BookingListAdapter

/*
 * The bookings list adapter (months, sections, reservations), under the name the month picker of
 * ClickDispatcher (action 24) reads its current list through.
 */
package app.booking6

internal typealias ScheduleAdapter = BookingListAdapter

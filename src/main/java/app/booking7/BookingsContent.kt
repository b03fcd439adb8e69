/*
 * Holds a list of bookings and, for a list read from the saved offline copy, the time that copy
 * was saved. Equality is by value.
 */
package app.booking7

import app.booking4.Booking

class BookingsContent(val bookings: List<Booking>, val staleSince: Long?) {
	override fun equals(other: Any?) =
		this === other ||
		other is BookingsContent &&
		bookings   == other.bookings   &&
		staleSince == other.staleSince
	
	override fun hashCode(): Int {
		var r = bookings.hashCode()
		r = 31 * r + (staleSince?.hashCode() ?: 0)
		return r
	}
	
	override fun toString(): String {
		return "BookingsContent(bookings=$bookings, staleSince=$staleSince)"
	}
}

/*
 * Holds one booking's details with optional room and place. staleSince is null for live data and
 * holds the saved copy's time when the loader fell back offline. The fields are compared by value,
 * and null fields hash to 0.
 */
package app.booking7

import app.booking4.BookingDetails
import app.geo.Place
import app.geo.Room

class BookingContent(
	val details:    BookingDetails,
	val staleSince: Long? = null,
	val room:       Room? = null,
	val place:      Place? = null
) {
	override fun equals(other: Any?) =
		this === other ||
		other is BookingContent &&
		details    == other.details    &&
		staleSince == other.staleSince &&
		room       == other.room       &&
		place      == other.place
	
	override fun hashCode(): Int {
		var r = details   .hashCode()
		r = 31 * r + (staleSince?.hashCode() ?: 0)
		r = 31 * r + (room      ?.hashCode() ?: 0)
		r = 31 * r + (place     ?.hashCode() ?: 0)
		return r
	}
	
	override fun toString(): String {
		return "BookingContent(details=$details, staleSince=$staleSince, room=$room, place=$place)"
	}
}

/*
 * Pages booking history backwards by cursor, adding each page to what is already loaded.
 */
package app.booking7

import app.bookings.dto.CopyBookingService
import app.booking4.BookingsResult

class HistoryMerger(val history: CopyBookingService) {
	suspend fun loadMore(current: BookingsResult?): BookingsResult? {
		// No cursor left means the whole history is loaded
		if (current!=null && current.next==null) return current
		
		val before = current?.next ?: System.currentTimeMillis()
		val more   = history.getReservationsBefore(before)
		// Earlier pages come first, so on a duplicate bookingId the already loaded copy is kept.
		val total  = (current?.bookings.orEmpty() + more.bookings).distinctBy { booking -> booking.bookingId }
		// A cursor that does not move earlier becomes null and ends paging. For example, with
		// before at 1000, a returned cursor of 1000 stops it.
		return BookingsResult(total, more.next?.takeIf { later -> later<before })
	}
}

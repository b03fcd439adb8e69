/*
 * Loads one booking or the active list from the gateway. When the gateway reports OFFLINE, it
 * falls back to the saved authorization copy and marks the result with that copy's savedAt.
 */
package app.booking7

import app.booking4.Booking
import app.booking4.BookingDetails
import app.bookings.dto.CopyBookingService
import app.gateway.ApiException
import app.gateway.ErrorCode

class BookingLoader(val gateway: CopyBookingService) {
	suspend fun fetchBooking(bookingId: Long): BookingContent {
		// Any error other than OFFLINE is rethrown. The caught exception becomes failure, so the
		// fallback rethrows that original error when there is no saved copy or no matching active
		// booking.
		val failure = try        { return BookingContent(gateway.loadCopy(bookingId))              }
		catch (e: ApiException) {                        if (e.code!=ErrorCode.OFFLINE) throw e; e }
		                         // Offline: fall back to the saved copy
		                         val offline = gateway.awaitAuthorization() ?: throw failure
		                         // Ids are compared as text, and the booking must be active at the
		                         // current time.
		                         val active  = offline.bookings.find { b -> b.bookingId==bookingId.toString() && b.isActiveAt(System.currentTimeMillis()) } ?: throw failure
		                         return BookingContent(BookingDetails (active), offline.timestamp)
	}
	
	/**
	 * Online results carry a null staleSince and keep the gateway's order.
	 */
	suspend fun fetchActiveBookings(): BookingsContent {
		// Cancelled bookings lose their comment and room code
		val failure = try        { return BookingsContent(gateway.loadActive(System.currentTimeMillis()).map   { b -> if (b.cancelled) b.copy(comment=null, roomCode=null) else b }, null) }
		catch (e: ApiException) {                        if (e.code!=ErrorCode.OFFLINE) throw e; e                                                                     }
		                         // Offline: fall back to the saved copy
		                         val offline = gateway.awaitAuthorization() ?: throw failure
		                         // One timestamp is taken, so every booking is judged against the
		                         // same instant before sorting by startTime.
		                         val now     = System.currentTimeMillis()
		                         return       BookingsContent(offline.bookings.filter { b -> b.isActiveAt(now) }. sortedWith(compareBy(Booking::start)), offline.timestamp)
	}
}

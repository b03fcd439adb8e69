/*
 * Posts a trimmed and length-capped comment on a booking. When the gateway reports an uncertain
 * failure, it reads the booking back to decide between Saved and Failed2.
 */
package app.booking7

import app.bookings.dto.CopyBookingService
import app.bookings.dto.DoorClient
import app.gateway.ApiException
import app.gateway.GatewayException
import app.gateway.Level2

class CommentService(val comments: DoorClient, val bookings: CopyBookingService) {
	suspend fun postComment(bookingId: Long, text: String): CommentResult {
		// Cap at 1024 chars without leaving a dangling high surrogate
		val comment = text.trim().take(1024).dropLastWhile { c -> c.isHighSurrogate() }
		// Any other failure level, or a stored note that differs, yields Failed2 carrying the
		// gateway's level and detail. The read-back compares against the trimmed, capped text, not
		// the raw input.
		try             { return Saved          (                                                         comments  .setComment(bookingId, comment)                              ) }
		// An uncertain failure may still have been saved, so check the stored note
		catch (e: GatewayException) { return if (e.level==Level2.UNCERTAIN && hasBookingNote(bookingId, comment)) Saved(comment) else Failed2(e.level, e.detail) }
	}
	
	suspend fun hasBookingNote(bookingId: Long, note: String): Boolean {
		// A missing comment counts as empty text. Any ApiException reads as not saved, while other
		// exceptions propagate.
		try             { return       bookings.loadCopy (bookingId).booking.comment                   .let { c -> c?:"" }==note  }
		catch (ignored: ApiException) {                                                                                   return false }
	}
}

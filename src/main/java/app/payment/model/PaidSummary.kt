/*
 * Collects everything shown after payment into one PaymentItem: title, note, photo, booking
 * receipts, access code, way-in details, address, calendar event and invitation.
 */
package app.payment.model

import app.booking3.CalendarEventViewModel
import app.booking3.WayInViewModel
import app.booking4.AccessCode
import app.geo.Photo

/**
 * Each of the trailing IDs is nullable, so a summary may carry any subset of them; the actions
 * reuse the same Action type as Status.
 */
data class PaidSummary(
	val title: String,
	val note: String?,
	val photo: Photo?,
	val booking: List<BookingReceiptViewModel>,
	val pin: AccessCode?,
	val wayIn: WayInViewModel?,
	val address: String?,
	val actions: List<Action>,
	val calendarEvent: CalendarEventViewModel?,
	val invitation: String?,
	val repeatBookingID: Long?,
	val equipmentBookingID: Long?,
	val visitOfferReceiptID: Long?
) : PaymentItem

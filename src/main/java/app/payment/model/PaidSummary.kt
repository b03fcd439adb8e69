/*
 * Collects everything shown after payment into one PaymentItem: title, note, photo, booking
 * receipts, access code, way-in details, address, calendar event and invitation.
 */
package app.payment.model

import app.booking3.CalendarEventViewModel
import app.booking3.WayInViewModel
import app.booking4.AccessCode
import app.geo.Photo
import model.PanelState

/**
 * Each of the trailing IDs is nullable, so a summary may carry any subset of them; the actions
 * reuse the same Action type as Status.
 */
data class PaidSummary(
	val title: String,
	val note: String?,
	val photo: Photo?,
	val booking: List<CharSequence>,
	val pin: AccessCode?,
	val wayIn: WayInViewModel?,
	val address: String?,
	val actions: List<Action>,
	val calendarEvent: CalendarEventViewModel?,
	val invitation: String?,
	val repeatBookingID: Long?,
	val equipmentBookingID: Long?,
	val visitOfferReceiptID: Long?,
	/** The next thing offered for the cart, shown as a link under the title. */
	val cartOffer: CartOffer? = null,
	/** The control panel of the booked services (door, equipment), when they can be unlocked. */
	val unlockInfo: PanelState? = null,
	/** The booked services as text, shown when there is no panel to unlock them. */
	val serviceSummary: String? = null,
	/** The request id of a wallet top-up still being processed, which the check button polls. */
	val pendingTopUp: String? = null,
) : PaymentItem {
	// The names the payment sheet reads: the receipt lines of the summary card, and the three
	// buttons of the row (calendar, invitation, repeat).
	val lines: List<CharSequence> get() = booking
	val primaryAction: CalendarEventViewModel? get() = calendarEvent
	val secondaryAction: String? get() = invitation
	val tertiaryAction: Long? get() = repeatBookingID
}

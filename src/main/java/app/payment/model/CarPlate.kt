/*
 * Represents a PaymentItem for a booking ID, with a saving flag and optional error.
 */
package app.payment.model

data class CarPlate(val bookingID: Long, val saving: Boolean, val error: String?) :
	PaymentItem {
	/** The form's identity for the renderer: the same booking keeps the form and refreshes it. */
	val formId: Long get() = bookingID
	val loading: Boolean get() = saving
}

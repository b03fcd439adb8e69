/*
 * Represents a PaymentItem for a booking ID, with a saving flag and optional error.
 */
package app.payment.model

data class CarPlate(val bookingID: Long, val saving: Boolean, val error: String?) :
	PaymentItem

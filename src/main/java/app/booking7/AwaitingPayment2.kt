/*
 * Holds a status that waits on payment for a receipt, with an optional amount due, compared by
 * value.
 */
package app.booking7

import common.Money

class AwaitingPayment2(val receiptID: Long, val amountDue: Money?): BookingStatus {
	override fun equals(other: Any?) =
		this === other ||
		other is AwaitingPayment2 &&
		receiptID == other.receiptID &&
		amountDue == other.amountDue
	
	override fun hashCode(): Int {
		var r = receiptID.hashCode()
		// A null amount hashes to 0.
		r = 31 * r + (amountDue?.kopecks?.hashCode() ?: 0)
		return r
	}
	
	override fun toString(): String {
		return "AwaitingPayment(receiptID=$receiptID, amountDue=$amountDue)"
	}
}

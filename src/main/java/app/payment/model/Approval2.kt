/*
 * Carries a titled body and optional PriceDetailsViewModel as one PaymentItem variant: the
 * confirmation of a payment with its price details, whose title labels the confirm button.
 */
package app.payment.model

import app.pricing.PriceDetailsViewModel

data class Approval2(val title: String, val body: String, val details: PriceDetailsViewModel?) :
	PaymentItem {
	val message: String get() = body
	val confirmLabel: String get() = title
}

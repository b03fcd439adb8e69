/*
 * Carries a titled body and optional PriceDetailsViewModel as one PaymentItem variant.
 */
package app.payment.model

import app.pricing.PriceDetailsViewModel

data class Approval(val title: String, val body: String, val details: PriceDetailsViewModel?) :
	PaymentItem

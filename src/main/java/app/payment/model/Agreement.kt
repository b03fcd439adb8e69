/*
 * Wraps an HTML string as one PaymentItem variant for the payment step.
 */
package app.payment.model

data class Agreement(val html: String) :
	PaymentItem

/*
 * Holds exactly one current PaymentItem as step, alongside an optional reference, due text, share
 * text and a hasDetails flag.
 */
package app.payment.model

data class PaymentViewModel(
	val reference: String?,
	val due: String?,
	val hasDetails: Boolean,
	val step: PaymentItem,
	val shareText: String?
)

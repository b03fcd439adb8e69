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
) {
	// The names the payment sheet renderer reads: the header title, the progress notice, the
	// details (close) button, the share action's label and the content shown.
	val title: String? get() = reference
	val notice: String? get() = due
	val showClose: Boolean get() = hasDetails
	val actionLabel: String? get() = shareText
	val content: PaymentItem get() = step
}

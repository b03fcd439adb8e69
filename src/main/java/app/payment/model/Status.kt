/*
 * Shows a titled PaymentItem with optional body, a list of Action, and busy and error flags.
 */
package app.payment.model

data class Status(val title: String, val body: String?, val actions: List<Action>, val busy: Boolean, val error: Boolean) :
	PaymentItem {
	val subtitle: String? get() = body
	val inProgress: Boolean get() = busy
	val isError: Boolean get() = error
}

/*
 * Lists Choice groups as a PaymentItem, with optional saved cards, an optional notice and a
 * canStore flag.
 */
package app.payment.model

data class PaymentMethods(val savedCards: Group?, val groups: List<Group>, val notice: String?, val canStore: Boolean) :
	PaymentItem {
	// The names the payment sheet's method choice (Warnings2) reads: the notice above the groups,
	// the saved cards placed above the auto-renew switch, and whether that switch is offered.
	val description: String? get() = notice
	val primaryGroup: Group? get() = savedCards
	val autoRenewAvailable: Boolean get() = canStore
}

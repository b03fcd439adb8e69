/*
 * Lists Choice groups as a PaymentItem, with optional saved cards, an optional notice and a
 * canStore flag.
 */
package app.payment.model

data class PaymentMethods(val savedCards: Group?, val groups: List<Group>, val notice: String?, val canStore: Boolean) :
	PaymentItem

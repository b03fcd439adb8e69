/*
 * Pairs a titled PaymentMethodOption with flags for whether it can be stored and enabled.
 */
package app.payment.model

import app.payment.PaymentMethodOption

data class Choice(val title: String, val option: PaymentMethodOption, val canStore: Boolean, val enabled: Boolean) {
	/** The button label and whether the method can be used with auto-renew (a stored card). */
	val label: String get() = title
	val supportsAutoRenew: Boolean get() = canStore
}

/*
 * Pairs a titled PaymentMethodOption with flags for whether it can be stored and enabled.
 */
package app.payment.model

import app.payment.PaymentMethodOption

data class Choice(val title: String, val option: PaymentMethodOption, val canStore: Boolean, val enabled: Boolean)

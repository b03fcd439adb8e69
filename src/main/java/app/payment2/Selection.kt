/*
 * Pairs a chosen payment option with whether its token should be stored.
 */
package app.payment2

import app.payment.PaymentMethodOption

data class Selection(val option: PaymentMethodOption, val storeToken: Boolean)

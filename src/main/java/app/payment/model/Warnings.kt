/*
 * Wraps a list of WarningViewModel entries as one PaymentItem variant.
 */
package app.payment.model

data class Warnings(val warnings: List<WarningViewModel>) :
	PaymentItem

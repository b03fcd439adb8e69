/*
 * Describes a PaymentItem for an earlier attempt, with optional method label, retry window
 * (app.payment2.PreviousAttempt, the attempt that may be retried from availableAt) and error.
 */
package app.payment.model

data class PreviousAttempt(val methodLabel: String?, val retry: app.payment2.PreviousAttempt?, val error: String?) :
	PaymentItem

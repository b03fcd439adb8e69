/*
 * Describes a PaymentItem for an earlier attempt, with optional method label, RetryAction and
 * error.
 */
package app.payment.model

import app.retry.RetryAction

data class PreviousAttempt(val methodLabel: String?, val retry: RetryAction?, val error: String?) :
	PaymentItem

/*
 * One payment attempt: its id, status, optional error reason and refund scope.
 */
package app.payment

internal data class PaymentAttempt(
    val id: String,
    val status: PaymentState,
    val reason: PaymentError?,
    val refund: RefundScope,
)

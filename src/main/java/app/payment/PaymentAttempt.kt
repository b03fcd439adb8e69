/*
 * One payment attempt: its id, status, optional error reason and refund scope.
 */
package app.payment

data class PaymentAttempt(
    val id: String,
    val status: PaymentState,
    val reason: PaymentError?,
    val refund: RefundScope,
) {
    /** The attempt's id under the name the payment session code reads. */
    val attemptId: String get() = id
}

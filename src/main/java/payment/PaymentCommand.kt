/*
 * Immutable request for one payment: the chosen method option, whether to store a token, and any
 * earlier attempt ID.
 */
package payment

import app.payment.PaymentMethodOption

data class PaymentCommand(
    val id: String,
    val option: PaymentMethodOption,
    val storeToken: Boolean,
    val previousAttemptID: String?
) {
    /** The fields under the names the payment flow reads. */
    val commandId: String get() = id
    val previousAttemptId: String? get() = previousAttemptID

    override fun toString(): String = "PaymentCommand(id=$id, option=$option, storeToken=$storeToken, previousAttemptID=$previousAttemptID)"
}

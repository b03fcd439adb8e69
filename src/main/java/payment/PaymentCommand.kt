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
    override fun toString(): String = "PaymentCommand(id=$id, option=$option, storeToken=$storeToken, previousAttemptID=$previousAttemptID)"
}

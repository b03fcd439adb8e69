/*
 * Wraps the checkout's CheckoutRef and derives a receipt number from it.
 */
package app.payment3

import kotlinx.serialization.Serializable
import payment.ErrorCode
import payment.PaymentException

@Serializable
data class CheckoutReply(
    val receipt: CheckoutRef,
) {
    /**
     * A non-blank code wins: "AB1" gives "CAB1". Otherwise id 42 gives "R42", and an id of 0 or
     * below throws UNCERTAIN.
     */
    fun receiptNumber(): String {
        receipt.code?.takeIf { it.isNotBlank() }?.let { return "C$it" }
        val id = receipt.id
        if (id <= 0L) throw PaymentException(ErrorCode.UNCERTAIN)
        return "R$id"
    }
}

/*
 * An awaiting-payment apply state that also carries a receipt id; its text form uses the shorter
 * AwaitingPayment name and spells the field receiptID.
 */
package app.booking7

import app.booking4.AccessCode
import common.Money

internal data class AwaitingPaymentWithReceipt(
    val receiptId: Long,
    val amountDue: Money?,
    val reference: AccessCode?,
    val signInToApprove: Boolean,
    val expiresAt: Long?,
) : ApplyState {
    // Reported under the state's short name.
    override fun toString(): String =
        "AwaitingPayment(receiptID=$receiptId, amountDue=$amountDue, reference=$reference, " +
            "signInToApprove=$signInToApprove, expiresAt=$expiresAt)"
}

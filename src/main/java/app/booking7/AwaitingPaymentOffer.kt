/*
 * A price rule for a pending payment offer, printed as AwaitingPayment with its amount, approval
 * flag and expiry.
 */
package app.booking7

import common.Money

data class AwaitingPaymentOffer(
    val amountDue: Money?,
    val offersApproval: Boolean,
    val expiresAt: Long?,
) : PriceRule {
    // Reported under the state's short name.
    override fun toString(): String =
        "AwaitingPayment(amountDue=$amountDue, offersApproval=$offersApproval, expiresAt=$expiresAt)"
}

/*
 * One fiscal receipt of the user's receipts list (GET /api/user/fiscals): its id, the receipt type,
 * whether it was a full payment, the sum, the fiscal document mark (if any) and its fiscal date,
 * by which the list is ordered (newest first) and paged.
 */
package app.billing.model

import app.fiscal.ReceiptType
import common.Money

data class BillingItem(
    val id: BillingRequestKey,
    val type: ReceiptType,
    val fullPayment: Boolean,
    val amount: Money,
    val documentMark: String?,
    val validUntil: Long?,
)

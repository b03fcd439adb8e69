/*
 * Holds display strings for one fiscal receipt, keyed by a billing request.
 */
package app.billing

import app.payments.BillingRequestKey

data class FiscalReceiptViewModel(
    val id: BillingRequestKey,
    val sum: String,
    val kind: String,
    val number: String,
    val isRefund: Boolean
) {
    // The receipt list and its load-more action read the key as receiptId.
    val receiptId: BillingRequestKey get() = id
}

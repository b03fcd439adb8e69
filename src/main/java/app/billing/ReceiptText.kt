/*
 * One fiscal receipt's text as loaded for its RECEIPT page (SuspendingRequest's else branch,
 * through BillingPresenter.refresh): the receipt's key and the text the server gave for it.
 */
package app.billing

import app.billing.model.BillingRequestKey

data class ReceiptText(val key: BillingRequestKey, val text: String)

/* The fiscal receipt row under the name the receipts request builds it by. */
package app.fiscal

typealias ReceiptRow = app.billing.model.BillingItem

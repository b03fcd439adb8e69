/* The receipts page's rows under the name its package uses. */
package receipts

typealias Receipt = app.billing.model.BillingItem

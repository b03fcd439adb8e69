/* The fiscal receipt row under the package the receipt ordering names it from. */
package app.records

typealias BillingItem = app.billing.model.BillingItem

/*
 * The fiscal receipt key under the package the receipts request imports it from.
 */
package app.fiscal

typealias BillingRequestKey = app.billing.model.BillingRequestKey

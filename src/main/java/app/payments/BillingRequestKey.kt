/*
 * The fiscal receipt key under the package the receipt view model imports it from.
 */
package app.payments

typealias BillingRequestKey = app.billing.model.BillingRequestKey

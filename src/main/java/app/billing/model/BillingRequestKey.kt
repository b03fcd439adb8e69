/*
 * Identifies one fiscal receipt by the uuid the receipts list gives it; equal uuids are equal keys.
 */
package app.billing.model

data class BillingRequestKey(val uuid: String)

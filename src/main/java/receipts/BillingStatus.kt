/*
 * Kind of a failed receipts or billing request (app.billing.BillingStatus is the screen's state,
 * a different thing).
 */
package receipts

enum class BillingStatus {
    SIGNED_OUT,
    OFFLINE,
    SERVICE,
    REFUSED,
}

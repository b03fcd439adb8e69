/*
 * The payment sheet's method-choice item, as PaymentSheetRenderer draws it: an optional
 * description, the primary group above the auto-renew switch (shown only when auto-renew is
 * offered), the remaining groups below it, and whether the payment may be cancelled here.
 */
package app.payment.model

data class Warnings2(
    val description: String?,
    val primaryGroup: Group?,
    val autoRenewAvailable: Boolean,
    val groups: List<Group>,
    val cancellable: Boolean,
) : PaymentItem

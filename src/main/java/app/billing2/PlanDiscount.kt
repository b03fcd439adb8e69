/*
 * ReceiptSummary applies its kind only when the amount equals the receipt's final price.
 */
package app.billing2

import common.Money

data class PlanDiscount(val kind: DoorDrawable, val amount: Money)

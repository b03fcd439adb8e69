/*
 * Describes a payment method: its group, recurring and reserve flags, and sort order.
 */
package app.payment

data class PaymentMethodInfo(
    val method: String,
    val label: String,
    val group: PaymentMethodGroup,
    val isRecurring: Boolean,
    val isReserve: Boolean,
    val order: Int,
)

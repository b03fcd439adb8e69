/*
 * Saved payment token with its id and display title.
 */
package app.payment

internal data class PaymentToken(
    val id: String,
    val title: String,
)

/*
 * Saved payment token with its id and display title.
 */
package app.payment

data class PaymentToken(
    val id: String,
    val title: String,
)

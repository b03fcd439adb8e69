/*
 * Offered payment option; a non-null tokenID refers to one of the state's saved tokens.
 */
package app.payment

data class PaymentMethodOption(
    val gateway: String,
    val method: String,
    val tokenID: String?,
)

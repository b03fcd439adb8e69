/*
 * Display text and flags describing one points batch in the wallet.
 */
package app.booking2

data class Batch(
    val amount: String,
    val origin: String,
    val scope: String,
    val refund: String,
    val refundable: Boolean,
    val expiry: String?,
    val expiresSoon: Boolean,
    val purchased: Boolean,
)

/*
 * Serializable bank reply carrying a payment id and its status.
 */
package app.booking5

import kotlinx.serialization.Serializable

@Serializable
data class BankReply(
    val id: String,
    val status: PaymentStatus,
)

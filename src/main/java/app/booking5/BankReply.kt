/*
 * Serializable bank reply carrying a payment id and its status (the first commit's
 * BankReplySerializer reads and writes it).
 */
package app.booking5

import kotlinx.serialization.Serializable

@Serializable(BankReplySerializer::class)
data class BankReply(
    val id: String,
    val status: PaymentStatus,
)

/*
 * Formatted wallet balance, points batches, refund status and saved cards, ready for display.
 */
package app.booking2

data class Account(
    val points: String,
    val hours: String?,
    val purchase: String?,
    val expiring: String?,
    val isLegalEntity: Boolean,
    val batches: ArrayList<Batch>,
    val refund: String,
    val canRefund: Boolean,
    val cards: ArrayList<Card>,
)

package app.account

/**
 * Holds a purchase's point count and an optional receipt date stored as a Long.
 */
data class WalletPurchase(val points: Int, val receiptDate: Long?)

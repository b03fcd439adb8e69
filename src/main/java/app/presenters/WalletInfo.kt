/*
 * The loaded wallet as its screen shows it: balance, hours, points total and bonus texts (null:
 * hidden), whether the wallet is frozen, the tariff, whether something expires soon, the saved
 * cards and the history entries.
 */
package app.presenters

data class WalletInfo(
    val balance: String?,
    val hours: String?,
    val points: String?,
    val bonus: String?,
    val frozen: Boolean,
    val tariff: String?,
    val expiring: Boolean,
    val cards: List<WalletCard>,
    val entries: List<WalletEntry>,
)

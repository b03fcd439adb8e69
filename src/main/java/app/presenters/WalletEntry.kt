/*
 * A row of the wallet history: its title, detail (blank: none), date and amount text, whether it
 * is income (coloured) or highlighted, and a status line that may be a warning.
 */
package app.presenters

data class WalletEntry(
    val title: String,
    val detail: String?,
    val date: String,
    val amount: String,
    val income: Boolean,
    val highlighted: Boolean,
    val status: String?,
    val warning: Boolean,
)

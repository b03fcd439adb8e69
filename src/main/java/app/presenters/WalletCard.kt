/*
 * A saved bank card as the wallet shows it: its id, masked number and note (bank, date added).
 */
package app.presenters

data class WalletCard(val id: String, val number: String, val note: String?)

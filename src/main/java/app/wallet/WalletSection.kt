/*
 * Which part of the wallet the wallet screen shows: everything, points only, bank cards only, or
 * hours (no balance, bonus or top-up).
 */
package app.wallet

enum class WalletSection { WALLET, WALLET_POINTS, BANK_CARDS, WALLET_HOURS }

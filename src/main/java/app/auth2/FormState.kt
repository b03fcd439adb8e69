/*
 * State of the wallet overview request: a ready overview, an Unavailable problem or a
 * WalletPaymentRef.
 */
package app.auth2

sealed interface FormState

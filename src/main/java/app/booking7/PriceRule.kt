/*
 * Pricing state of a payment offer, such as AwaitingPaymentOffer.
 */
package app.booking7

sealed interface PriceRule

/*
 * The paid summary's button row (kind 0 calendar, 1 invitation, 2 repeat), under the name the
 * renderer gives PaymentButtonListener.
 */
package app.payment.ui

typealias SummaryButtonListener = PaymentButtonListener

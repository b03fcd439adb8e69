/*
 * The bank's approval step of a payment attempt: the sheet asks the user to confirm the attempt
 * in the bank's app, and offers to cancel it when the attempt may still be cancelled.
 */
package app.payment.model

data class Approval(val cancellable: Boolean) : PaymentItem

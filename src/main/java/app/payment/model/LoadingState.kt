/*
 * The payment sheet's content while the session loads: a spinner and nothing else.
 */
package app.payment.model

data object LoadingState : PaymentItem

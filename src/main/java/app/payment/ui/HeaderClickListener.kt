/*
 * The payment sheet header's clicks (kind 0 the action button's share, kind 1 the details button),
 * under the name the renderer gives PaymentActionListener.
 */
package app.payment.ui

typealias HeaderClickListener = PaymentActionListener

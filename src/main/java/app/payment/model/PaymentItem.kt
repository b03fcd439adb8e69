/*
 * The step that the payment sheet shows: methods, status, agreement, approval, car plate, warnings,
 * a previous attempt or the paid summary.
 */
package app.payment.model

sealed interface PaymentItem

/*
 * Progress of paying for a prolongation: AwaitingPayment of a receipt, or Done.
 */
package app.booking7

sealed interface PaymentStatus

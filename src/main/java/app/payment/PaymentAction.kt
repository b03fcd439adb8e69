/*
 * What the payment session asks the app to do next: open a URL, wait, choose a method, approve
 * without an external payment, or nothing.
 */
package app.payment

sealed interface PaymentAction

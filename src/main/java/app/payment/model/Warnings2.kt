/*
 * The name the payment sheet (PaymentSheetRenderer) gives its method-choice item: the first
 * commit's PaymentMethods (saved cards above the auto-renew switch, the other groups below it,
 * an optional notice, whether a method may be stored).
 */
package app.payment.model

typealias Warnings2 = PaymentMethods

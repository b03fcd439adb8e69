/*
 * Group of a payment method, matched against the method's type from the server (underscores
 * removed, case ignored); methods of an unknown type are hidden.
 */
package app.payment

enum class PaymentMethodGroup {
    BANK,
}

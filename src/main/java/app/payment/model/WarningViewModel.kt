/*
 * A payment warning goes by two names: the Warnings item's WarningViewModel is PaymentWarning
 * (its level and its HTML message).
 */
package app.payment.model

typealias WarningViewModel = app.payment.PaymentWarning

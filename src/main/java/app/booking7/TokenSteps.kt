/*
 * The outcomes of a payment-token request (AuthTokenListener.requestToken) besides an offer that
 * waits for payment (AwaitingPaymentOffer): nothing is left to pay (ProceedStep), the receipt was
 * cancelled or its attempt expired, so the change must be charged again (ChargeStep), the payment
 * is still being applied (ApplyingStep), and the server's state belongs to another receipt or
 * movement (TokenResultMismatch). The booking services (ReservationService, BookingExtender)
 * match on them.
 */
package app.booking7

data object ProceedStep : PriceRule

data object ChargeStep : PriceRule

data object ApplyingStep : PriceRule

data object TokenResultMismatch : PriceRule

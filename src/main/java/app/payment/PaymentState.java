/*
 * States a payment can be in, from creation through authorization and capture to cancel or
 * failure.
 */
package app.payment;

public enum PaymentState {
    ACTION_REQUIRED,
    AUTHORIZED,
    CANCELED,
    CAPTURED,
    CREATING,
    FAILED,
    PENDING,
    UNKNOWN
}

/*
 * Error kinds that a payment can report, such as a decline, lack of funds or a user cancel.
 */
package app.payment;

public enum PaymentError {
    AUTHORIZATION_EXPIRED,
    DECLINED,
    INSUFFICIENT_FUNDS,
    PROVIDER_UNAVAILABLE,
    UNKNOWN,
    USER_CANCELED
}

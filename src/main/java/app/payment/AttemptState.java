/*
 * Outcome states of a payment attempt, including paid, refund, expired and no available methods.
 */
package app.payment;

public enum AttemptState {
    ACTIVE_ATTEMPT,
    CANCELED,
    EXPIRED,
    NO_METHODS,
    PAID,
    REFUND,
    UNKNOWN_ATTEMPT
}

/*
 * Steps of a payment flow, each flagged active or not; only REFUND, UNCERTAIN, OPENING and WAITING
 * are constructed with active set to true.
 */
package app.payment;

import app.buffer.ProfileCallback;

public enum PaymentStep {
    PAID(false),
    CARD_SAVED(false),
    REFUND(true),
    UNCERTAIN(true),
    OPENING(true),
    WAITING(true),
    UNAVAILABLE(false),
    EXPIRED(false),
    APPROVING(false),
    CHOOSING_METHOD(false),
    METHOD_ERROR(false),
    DECLINED(false);

    public static final ProfileCallback LOOKUP = new ProfileCallback(8);
    public final boolean active;

    PaymentStep(boolean active) {
        this.active = active;
    }
}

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

    /** Whether the flow is still running in this step (the active flag, under its callers' name). */
    public boolean isInProgress() {
        return active;
    }

    /** The step a payment state shows; see PaymentSteps.stepOf. */
    public static PaymentStep fromSession(PaymentState2 state, boolean slow) {
        return PaymentSteps.stepOf(state, slow);
    }

    /** The same, under the name the payment processor uses. */
    public static PaymentStep getPaymentStatus(PaymentState2 state, boolean slow) {
        return PaymentSteps.stepOf(state, slow);
    }
}

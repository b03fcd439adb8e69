/*
 * Stores input, session, pricingRule, amount, timeout and result for a pending
 * ReservationService.reserve call, which l re-enters.
 */
package app.booking7;

import C1.c_2;

import app.booking4.Booking;

public final class DeleteContinuation extends c_2 {
    public Object input;
    public Object session;
    public Booking pricingRule;
    public long amount;
    public long timeout;
    public Object result;
    public int label;
    public final ReservationService owner;

    public DeleteContinuation(ReservationService owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * reserve receives 0L, null and 0L as placeholders. label keeps its low bits, so 2 becomes
     * 0x80000002.
     */
    @Override
    public final Object l(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.reserve(0L, null, 0L, this);
    }
}

/*
 * Holds source, pricingRule, amount and result for a pending ReservationService.checkBooking call,
 * which l re-enters.
 */
package app.booking7;

import C1.c_2;

import app.api.ReservationException;

import app.booking4.Booking;

public final class RetryContinuation extends c_2 {
    public ReservationService source;
    public Booking pricingRule;
    public long amount;
    public Object result;
    public int label;
    public final ReservationService owner;

    public RetryContinuation(ReservationService owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * 0L stands in for checkBooking's id. ReservationException is not caught. For example, label 1
     * becomes 0x80000001.
     */
    @Override
    public final Object l(Object result) throws ReservationException {
        this.result = result;
        label |= 0x80000000;
        return owner.checkBooking(0L, this);
    }
}

/*
 * Carries source, pricingRule, quote, amount, total and result across a suspended
 * BookingRepository.buildState call, which l resumes with this object.
 */
package app.booking7;

import C1.c_2;

import app.equipment.EquipmentId;

import app.booking4.Booking;

public final class PriceContinuation extends c_2 {
    public BookingRepository source;
    public Booking pricingRule;
    public EquipmentId quote;
    public long amount;
    public long total;
    public Object result;
    public int label;
    public final BookingRepository owner;

    public PriceContinuation(BookingRepository owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * buildState receives 0L and two nulls as placeholders. amount and total stay as they were
     * stored before suspension.
     */
    @Override
    public final Object l(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.buildState(0L, null, null, this);
    }
}

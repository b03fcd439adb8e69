/*
 * Keeps source, quote, pricingRule, amount and result for a suspended
 * BookingRepository.resolveBooking call. l resumes that call.
 */
package app.booking7;

import C1.c_2;

import app.equipment.EquipmentId;

import app.booking4.Booking;

public final class BillingContinuation extends c_2 {
    public BookingRepository source;
    public EquipmentId quote;
    public Booking pricingRule;
    public long amount;
    public Object result;
    public int label;
    public final BookingRepository owner;

    public BillingContinuation(BookingRepository owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * 0L and null replace resolveBooking's own arguments. This override throws no checked
     * exception.
     */
    @Override
    public final Object l(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.resolveBooking(0L, null, this);
    }
}

/*
 * Carries source, rule, quote, amount and result across a pending BookingExtender.processExtension
 * call, which l resumes with this object.
 */
package app.booking7;

import C1.c_2;

import app.prolongation.ProlongationException;

import app.booking4.Booking;

import app.booking4.ShiftDirection;

public final class CommitContinuation extends c_2 {
    public BookingExtender source;
    public ShiftDirection rule;
    public Booking quote;
    public long amount;
    public Object result;
    public int label;
    public final BookingExtender owner;

    public CommitContinuation(BookingExtender owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * processExtension gets 0L and null as placeholders. ProlongationException is not caught.
     * label 2 becomes 0x80000002 after the OR.
     */
    @Override
    public final Object l(Object result) throws ProlongationException {
        this.result = result;
        label |= 0x80000000;
        return owner.processExtension(0L, null, this);
    }
}

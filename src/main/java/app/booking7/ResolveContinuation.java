/*
 * Keeps only result and label while BookingExtender.fetchBooking is pending, and l resumes that
 * call.
 */
package app.booking7;

import C1.c_2;

import app.prolongation.ProlongationException;

public final class ResolveContinuation extends c_2 {
    public Object result;
    public int label;
    public final BookingExtender owner;

    public ResolveContinuation(BookingExtender owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * 0L stands in for the id argument. ProlongationException passes straight through.
     */
    @Override
    public final Object l(Object result) throws ProlongationException {
        this.result = result;
        label |= 0x80000000;
        return owner.fetchBooking(0L, this);
    }
}

/*
 * Keeps an error slot and the latest result while BookingRepository.releaseHold is pending. l
 * re-enters releaseHold.
 */
package app.booking7;

import C1.c_2;

import operations.ChangeHandler;

public final class QuoteContinuation extends c_2 {
    public ChangeHandler error;
    public Object result;
    public int label;
    public final BookingRepository owner;

    public QuoteContinuation(BookingRepository owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * null stands in for releaseHold's first argument. For example, label 1 becomes 0x80000001.
     */
    @Override
    public final Object l(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.releaseHold(null, this);
    }
}

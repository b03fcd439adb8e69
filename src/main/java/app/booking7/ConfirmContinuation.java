/*
 * Stores source, failure and result for a pending BookingLoader.fetchActiveBookings call, and l
 * re-enters that method.
 */
package app.booking7;

import C1.c_2;

import app.errors.ApiException;

public final class ConfirmContinuation extends c_2 {
    public BookingLoader source;
    public ApiException failure;
    public Object result;
    public int label;
    public final BookingLoader owner;

    public ConfirmContinuation(BookingLoader owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * fetchActiveBookings takes only the continuation, so l needs no placeholder arguments.
     */
    @Override
    public final Object l(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.fetchActiveBookings(this);
    }
}

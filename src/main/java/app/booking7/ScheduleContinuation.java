/*
 * Holds source, failure, deadline and result for a pending BookingLoader.fetchBooking call. l
 * resumes it with this object.
 */
package app.booking7;

import C1.c_2;

import app.errors.ApiException;

public final class ScheduleContinuation extends c_2 {
    public BookingLoader source;
    public ApiException failure;
    public long deadline;
    public Object result;
    public int label;
    public final BookingLoader owner;

    public ScheduleContinuation(BookingLoader owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object l(Object result) {
        // The result is stored before label changes, so both are set when fetchBooking is entered;
        // 0L stands in for the id.
        this.result = result;
        label |= 0x80000000;
        return owner.fetchBooking(0L, this);
    }
}

/*
 * Carries source, query, filter, limit and result across a suspended
 * BookingRepository.loadBookings call, which l re-enters.
 */
package app.booking7;

import C1.c_2;

import app.errors.ApiException2;

public final class CancelContinuation extends c_2 {
    public BookingRepository source;
    public BookingForm query;
    public Option filter;
    public long limit;
    public Object result;
    public int label;
    public final BookingRepository owner;

    public CancelContinuation(BookingRepository owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * null replaces the first argument. ApiException2 from loadBookings passes straight through l
     * to the caller.
     */
    @Override
    public final Object l(Object result) throws ApiException2 {
        this.result = result;
        label |= 0x80000000;
        return owner.loadBookings(null, this);
    }
}

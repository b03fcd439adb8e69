/*
 * Keeps input, locale, provider, token, timestamp and result for a suspended
 * BookingRepository.confirmBooking call, which l re-enters.
 */
package app.booking7;

import C1.c_2;

public final class AvailabilityContinuation extends c_2 {
    public Object input;
    public Object locale;
    public Object provider;
    public Object token;
    public long timestamp;
    public Object result;
    public int label;
    public final BookingRepository owner;

    public AvailabilityContinuation(BookingRepository owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * Both of confirmBooking's leading arguments are passed as null, and only result and label are
     * written here.
     */
    @Override
    public final Object l(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.confirmBooking(null, null, this);
    }
}

/*
 * Holds input, context, session, amount, index and result for a suspended
 * BookingExtender.requestExtension call, which l re-enters.
 */
package app.booking7;

import C1.c_2;

public final class TransferContinuation extends c_2 {
    public Object input;
    public Object context;
    public Object session;
    public long amount;
    public int index;
    public Object result;
    public int label;
    public final BookingExtender owner;

    public TransferContinuation(BookingExtender owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    /**
     * extendBooking receives 0L, null and 0 in place of its arguments. index and amount remain in
     * the fields untouched.
     */
    @Override
    public final Object l(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.requestExtension(0L, null, 0, this);
    }
}

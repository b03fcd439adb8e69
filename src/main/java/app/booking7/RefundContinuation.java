/*
 * Keeps only the latest result and label for a pending BookingRepository.loadAvailability call,
 * which l re-enters.
 */
package app.booking7;

import C1.c_2;

public final class RefundContinuation extends c_2 {
    public Object result;
    public int label;
    public final BookingRepository owner;

    public RefundContinuation(BookingRepository owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object l(Object result) {
        // loadAvailability gets null plus this object.
        this.result = result;
        label |= 0x80000000;
        return owner.loadAvailability(null, this);
    }
}

/*
 * Keeps source and the latest result for a suspended BookingInteractor.activeHolds call, which l
 * re-enters.
 */
package app.booking7;

import C1.c_2;

public final class ReleaseContinuation extends c_2 {
    public BookingInteractor source;
    public Object result;
    public int label;
    public final BookingInteractor owner;

    public ReleaseContinuation(BookingInteractor owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object l(Object result) {
        this.result = result;
        // 0L replaces activeHolds's numeric argument.
        label |= 0x80000000;
        return owner.activeHolds(0L, this);
    }
}

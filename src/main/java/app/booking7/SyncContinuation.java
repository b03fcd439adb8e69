/*
 * Stores source, input, amount and result for a pending BookingSnapshotLoader.invoke call,
 * which l re-enters.
 */
package app.booking7;

import C1.c_2;

public final class SyncContinuation extends c_2 {
    public BookingSnapshotLoader source;
    public Object input;
    public long amount;
    public Object result;
    public int label;
    public final BookingSnapshotLoader owner;

    public SyncContinuation(BookingSnapshotLoader owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object l(Object result) {
        // result is saved before label changes. invoke then runs with 0L and null.
        this.result = result;
        label |= 0x80000000;
        return owner.invoke(0L, null, this);
    }
}

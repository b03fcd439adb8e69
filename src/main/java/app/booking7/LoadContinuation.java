/*
 * Holds an error slot, a duration and the latest result for a pending HistoryMerger.loadMore
 * call, which l re-enters.
 */
package app.booking7;

import C1.c_2;

import app.booking.BookingOptions;

public final class LoadContinuation extends c_2 {
    public BookingOptions error;
    public long duration;
    public Object result;
    public int label;
    public final HistoryMerger owner;

    public LoadContinuation(HistoryMerger owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object l(Object result) {
        // The result is written first and label updated second. Then loadMore runs with null
        // and this object.
        this.result = result;
        label |= 0x80000000;
        return owner.loadMore(null, this);
    }
}

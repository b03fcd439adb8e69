/*
 * Holds source, amount and result while DeadlineReader.fetchDeadline is pending. l re-enters that
 * call.
 */
package app.booking7;

import C1.c_2;

public final class FetchContinuation extends c_2 {
    public DeadlineReader source;
    public long amount;
    public Object result;
    public int label;
    public final DeadlineReader owner;

    public FetchContinuation(DeadlineReader owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object l(Object result) {
        // fetchDeadline is called with null plus this object.
        this.result = result;
        label |= 0x80000000;
        return owner.fetchDeadline(null, this);
    }
}

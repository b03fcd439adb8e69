/*
 * Records the value passed to l in result, then calls flow.invoke again with a null first argument
 * and this object as the second.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class ReviewLookupContinuation extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction flow;

    public ReviewLookupContinuation(SwitchingSuspendFunction switchingSuspendFunction, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.flow = switchingSuspendFunction;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        // ORing with Integer.MIN_VALUE sets the sign bit and keeps the low bits, so label 1
        // becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return flow.invoke(null, this);
    }
}

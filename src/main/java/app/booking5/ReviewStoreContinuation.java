/*
 * Saves the value l is called with into result, sets the top bit of label while keeping its other
 * bits, and re-enters flow.invoke with null and this object.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class ReviewStoreContinuation extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction flow;

    public ReviewStoreContinuation(SwitchingSuspendFunction switchingSuspendFunction, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.flow = switchingSuspendFunction;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return flow.invoke(null, this);
    }
}

/*
 * Puts the value l is given into result, marks label with the sign bit without clearing its low
 * bits, and calls flow.invoke with null and this object.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class CartLookupContinuation extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction flow;

    public CartLookupContinuation(SwitchingSuspendFunction switchingSuspendFunction, kotlin.coroutines.Continuation continuation) {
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

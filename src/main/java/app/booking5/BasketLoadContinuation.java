/*
 * Stores the value l receives in result, sets the sign bit of label so label 2 becomes
 * -2147483646, and calls flow.invoke with null and itself.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class BasketLoadContinuation extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction flow;

    public BasketLoadContinuation(SwitchingSuspendFunction switchingSuspendFunction, kotlin.coroutines.Continuation continuation) {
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

/*
 * Keeps the value l receives in result, ORs Integer.MIN_VALUE into label so its low bits survive,
 * and hands this object back to flow.invoke with a null first argument.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class ProfileLoadContinuation extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction flow;

    public ProfileLoadContinuation(SwitchingSuspendFunction switchingSuspendFunction, kotlin.coroutines.Continuation continuation) {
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

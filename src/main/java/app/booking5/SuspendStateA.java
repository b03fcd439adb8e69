/*
 * Keeps the result and step label of one suspended SwitchingSuspendFunction call. On resume it
 * sets the top label bit and calls owner.invoke again, passing itself as the continuation.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class SuspendStateA extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction owner;

    public SuspendStateA(SwitchingSuspendFunction owner, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object l(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.invoke(null, this);
    }
}

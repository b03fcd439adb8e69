/*
 * Stores the result and label of a suspended SwitchingSuspendFunction call. l marks label's top
 * bit and re-enters owner.invoke with this continuation.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class SuspendStateI extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction owner;

    public SuspendStateI(SwitchingSuspendFunction owner, kotlin.coroutines.Continuation continuation) {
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

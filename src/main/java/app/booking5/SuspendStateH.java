/*
 * State of a suspended SwitchingSuspendFunction call. Resuming stores the result, sets label's top
 * bit and passes this object back into owner.invoke.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class SuspendStateH extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction owner;

    public SuspendStateH(SwitchingSuspendFunction owner, kotlin.coroutines.Continuation continuation) {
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

/*
 * Holds what a suspended SwitchingSuspendFunction call needs to go on. On resume it stores the
 * result, flags label's top bit and calls owner.invoke with itself.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class SuspendStateC extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction owner;

    public SuspendStateC(SwitchingSuspendFunction owner, kotlin.coroutines.Continuation continuation) {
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

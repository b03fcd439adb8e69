/*
 * Holds the saved result and step of a suspended SwitchingSuspendFunction call. Resuming sets
 * label's top bit and re-enters owner.invoke with this state.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class SuspendStateL extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction owner;

    public SuspendStateL(SwitchingSuspendFunction owner, kotlin.coroutines.Continuation continuation) {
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

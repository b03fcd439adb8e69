/*
 * Keeps the state of one paused SwitchingSuspendFunction call. l stores the value it is resumed
 * with, sets label's top bit and re-enters owner.invoke.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class SuspendStateG extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction owner;

    public SuspendStateG(SwitchingSuspendFunction owner, kotlin.coroutines.Continuation continuation) {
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

/*
 * Carries the result and step label of a paused SwitchingSuspendFunction call. l records the
 * resume value, sets label's high bit and re-enters owner.invoke with this state.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class SuspendStateD extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction owner;

    public SuspendStateD(SwitchingSuspendFunction owner, kotlin.coroutines.Continuation continuation) {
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

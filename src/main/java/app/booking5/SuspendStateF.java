/*
 * Saves the result and label for a suspended SwitchingSuspendFunction call. On resume, label gets
 * its top bit set before owner.invoke runs again with this state.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class SuspendStateF extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction owner;

    public SuspendStateF(SwitchingSuspendFunction owner, kotlin.coroutines.Continuation continuation) {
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

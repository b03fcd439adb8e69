/*
 * Stores the resume result and step label for a suspended SwitchingSuspendFunction call. Setting
 * the top bit of label keeps the lower bits, so owner.invoke sees both from one field.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class SuspendStateB extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction owner;

    public SuspendStateB(SwitchingSuspendFunction owner, kotlin.coroutines.Continuation continuation) {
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

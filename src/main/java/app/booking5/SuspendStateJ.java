/*
 * Keeps the result and step label of one paused SwitchingSuspendFunction call. When resumed, it
 * sets label's top bit and reinvokes owner.invoke with itself.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class SuspendStateJ extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction owner;

    public SuspendStateJ(SwitchingSuspendFunction owner, kotlin.coroutines.Continuation continuation) {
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

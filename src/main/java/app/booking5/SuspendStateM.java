/*
 * State of one paused SwitchingSuspendFunction call. l stores the value it resumes with, flags
 * label's top bit and calls owner.invoke again with itself.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class SuspendStateM extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction owner;

    public SuspendStateM(SwitchingSuspendFunction owner, kotlin.coroutines.Continuation continuation) {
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

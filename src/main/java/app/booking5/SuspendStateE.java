/*
 * Records one suspension of a SwitchingSuspendFunction. When resumed it saves the result, ORs the
 * top bit into label and hands itself back to owner.invoke.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class SuspendStateE extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction owner;

    public SuspendStateE(SwitchingSuspendFunction owner, kotlin.coroutines.Continuation continuation) {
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

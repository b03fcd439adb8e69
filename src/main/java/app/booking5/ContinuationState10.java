/*
 * State of a suspended collection through the wrapped SwitchingSuspendFunction: l() records the
 * result, sets label's top bit and calls the function's h again with null and itself.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class ContinuationState10 extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction $this_collect;

    public ContinuationState10(SwitchingSuspendFunction function, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.$this_collect = function;
    }

    @Override
    public final Object l(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.$this_collect.h(null, this);
    }
}

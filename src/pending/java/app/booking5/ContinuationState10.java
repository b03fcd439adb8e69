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

    public ContinuationState10(SwitchingSuspendFunction function, A1.d_2 continuation) {
        this.$this_collect = function;
        super(continuation);
    }

    @Override
    public final Object l(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.$this_collect.h(null, this);
    }
}

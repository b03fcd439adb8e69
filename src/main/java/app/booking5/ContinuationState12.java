/*
 * Keeps the state of a suspended SwitchingSuspendFunction call: l() stores the result, sets the
 * top bit of label while keeping its lower bits, and re-enters the function's h with null and
 * itself.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class ContinuationState12 extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction $this_merge$inlined;

    public ContinuationState12(SwitchingSuspendFunction function, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.$this_merge$inlined = function;
    }

    @Override
    public final Object l(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.$this_merge$inlined.h(null, this);
    }
}

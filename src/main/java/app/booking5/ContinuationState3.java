/*
 * Holds the state of a suspended SwitchingSuspendFunction call: l() saves the result, sets label's
 * top bit without touching its lower bits, and re-enters the function's h with null and this
 * object.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class ContinuationState3 extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction $this_merge$inlined;

    public ContinuationState3(SwitchingSuspendFunction function, kotlin.coroutines.Continuation continuation) {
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

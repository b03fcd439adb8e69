/*
 * Retains state for a suspended call into the wrapped SwitchingSuspendFunction: l() records the
 * result, sets the top bit of label and calls that function's h again with a null first argument
 * and itself.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class ContinuationState5 extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction $this_merge$inlined;

    public ContinuationState5(SwitchingSuspendFunction function, kotlin.coroutines.Continuation continuation) {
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

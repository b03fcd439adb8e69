/*
 * State kept across suspension of the wrapped SwitchingSuspendFunction: l() stores the incoming
 * result, sets the top bit of label and calls the function's h again, passing null and itself.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class ContinuationState4 extends C1.c_2 {
    public Object result;
    public int label;
    public final SwitchingSuspendFunction $this_merge$inlined;

    public ContinuationState4(SwitchingSuspendFunction function, kotlin.coroutines.Continuation continuation) {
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

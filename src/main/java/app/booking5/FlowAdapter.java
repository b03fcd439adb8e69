/*
 * Adapts a source flow for a collector by wrapping the collector in a SwitchingSuspendFunction
 * built with a number that depends on $case. Cases 0 and 1 cast the source to Y1.H_2, forward to collect
 * on its inner a field with 28 or 29, and always return COROUTINE_SUSPENDED. Any other case casts
 * the source to Y1.o_2, collects it with 0, and returns w1.w_2.a when that call finishes without
 * suspending.
 */
package app.booking5;

import app.flow2.SwitchingSuspendFunction;

public final class FlowAdapter implements Y1.h_2 {
    public final int $case;
    public final Y1.h_2 $this_collect;

    public FlowAdapter(Y1.h_2 flow, int i) {
        this.$case = i;
        this.$this_collect = flow;
    }

    @Override
    public final Object a(Y1.i_2 flowCollector, kotlin.coroutines.Continuation continuation) {
        switch (this.$case) {
            case 0:
                ((kotlinx.coroutines.flow.MutableStateFlow) ((Y1.H_2) (Object) this.$this_collect).a).collect(new SwitchingSuspendFunction(flowCollector, 28), continuation);
                return B1.a_2.COROUTINE_SUSPENDED;
            case 1:
                ((kotlinx.coroutines.flow.MutableStateFlow) ((Y1.H_2) (Object) this.$this_collect).a).collect(new SwitchingSuspendFunction(flowCollector, 29), continuation);
                return B1.a_2.COROUTINE_SUSPENDED;
            default:
                Object collect2 = ((Y1.o_2) this.$this_collect).collect(new SwitchingSuspendFunction(flowCollector, 0), continuation);
                if (collect2 != B1.a_2.COROUTINE_SUSPENDED) {
                    return w1.w_2.a;
                } else {
                    return collect2;
                }
        }
    }
}

/*
 * Suspension state for Z1.t.h. When resumed, l records the result, sets the sign bit of stateBits
 * without disturbing the other bits, and re-enters h with this object.
 */
package app.flow3;

public final class CollectState extends C1.c_2 {

    public Object result;
    public final Z1.t flow;
    public int stateBits;

    public CollectState(Z1.t flow, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object l(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return this.flow.h(null, this);
    }
}

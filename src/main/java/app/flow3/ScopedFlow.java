/*
 * A fusible flow that keeps a suspend lambda, scope, next to its upstream d. Collecting runs a
 * Z1.n_2 block, built from this flow and the collector, through V1.B_2.g.
 */
package app.flow3;

public final class ScopedFlow extends Z1.i_2 {

    public final Y1.w_2 scope;

    public ScopedFlow(Y1.w_2 suspendLambda, Y1.h_2 flow, kotlin.coroutines.CoroutineContext context, int capacity, kotlinx.coroutines.channels.BufferOverflow onBufferOverflow) {
        super(flow, context, capacity, onBufferOverflow);
        this.scope = suspendLambda;
    }

    @Override
    public final kotlinx.coroutines.flow.internal.ChannelFlow e(kotlin.coroutines.CoroutineContext fuseContext, int fuseCapacity, kotlinx.coroutines.channels.BufferOverflow fuseOnBufferOverflow) {
        // Fusion keeps the lambda and the upstream and replaces only context, capacity and
        // overflow.
        return new ScopedFlow(this.scope, this.d, fuseContext, fuseCapacity, fuseOnBufferOverflow);
    }

    @Override
    public final Object g(Y1.i_2 collector, kotlin.coroutines.Continuation continuation) {
        Object coroutineScope = V1.B_2.g(new Z1.n_2(this, collector, null), continuation);
        // A suspended run is reported as COROUTINE_SUSPENDED; otherwise w1.w_2.a is returned.
        return coroutineScope == B1.a_2.COROUTINE_SUSPENDED ? coroutineScope : w1.w_2.a;
    }
}

/*
 * A fusible flow wrapper that collects its upstream flow d straight into the given collector.
 * Fusion through e rebuilds it with the same upstream and new context, capacity and overflow
 * settings.
 */
package app.flow3;

public final class ProducerFlow extends Z1.i_2 {

    public ProducerFlow(Y1.h_2 flow, int capacity, X1.a_2 onBufferOverflow, int mask) {
        // Bit 4 of mask forces capacity -3 and bit 8 forces SUSPEND, so mask 12 applies both
        // defaults; the context here is always A1.l_2.a.
        this(flow, A1.l_2.a, (mask & 4) != 0 ? -3 : capacity, (mask & 8) != 0 ? X1.a_2.SUSPEND : onBufferOverflow);
    }

    public ProducerFlow(Y1.h_2 flow, A1.k_2 context, int capacity, X1.a_2 onBufferOverflow) {
        super(flow, context, capacity, onBufferOverflow);
    }

    @Override
    public final Z1.g_2 e(A1.k_2 fuseContext, int fuseCapacity, X1.a_2 fuseOnBufferOverflow) {
        return new ProducerFlow(this.d, fuseContext, fuseCapacity, fuseOnBufferOverflow);
    }

    @Override
    public final Object g(Y1.i_2 collector, A1.d_2 continuation) {
        Object collect = this.d.a(collector, continuation);
        // Only COROUTINE_SUSPENDED is passed through; a finished collection becomes w1.w_2.a.
        return collect == B1.a_2.COROUTINE_SUSPENDED ? collect : w1.w_2.a;
    }
}

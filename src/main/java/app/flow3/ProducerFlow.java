/*
 * A fusible flow wrapper that collects its upstream flow straight into the given collector.
 * Fusion through create rebuilds it with the same upstream and new context, capacity and overflow
 * settings.
 */
package app.flow3;

public final class ProducerFlow extends kotlinx.coroutines.flow.internal.ChannelFlowOperator {

    public ProducerFlow(Y1.h_2 flow, int capacity, kotlinx.coroutines.channels.BufferOverflow onBufferOverflow, int mask) {
        // Bit 4 of mask forces capacity -3 and bit 8 forces SUSPEND, so mask 12 applies both
        // defaults; the context here is always A1.l_2.a.
        this(flow, A1.l_2.a, (mask & 4) != 0 ? -3 : capacity, (mask & 8) != 0 ? kotlinx.coroutines.channels.BufferOverflow.SUSPEND : onBufferOverflow);
    }

    public ProducerFlow(kotlinx.coroutines.flow.Flow flow, kotlin.coroutines.CoroutineContext context, int capacity, kotlinx.coroutines.channels.BufferOverflow onBufferOverflow) {
        super(flow, context, capacity, onBufferOverflow);
    }

    @Override
    public final kotlinx.coroutines.flow.internal.ChannelFlow create(kotlin.coroutines.CoroutineContext fuseContext, int fuseCapacity, kotlinx.coroutines.channels.BufferOverflow fuseOnBufferOverflow) {
        return new ProducerFlow(this.flow, fuseContext, fuseCapacity, fuseOnBufferOverflow);
    }

    @Override
    public final Object flowCollect(kotlinx.coroutines.flow.FlowCollector collector, kotlin.coroutines.Continuation continuation) {
        Object collect = this.flow.collect(collector, continuation);
        // Only COROUTINE_SUSPENDED is passed through; a finished collection becomes w1.w_2.a.
        return collect == B1.a_2.COROUTINE_SUSPENDED ? collect : w1.w_2.a;
    }
}

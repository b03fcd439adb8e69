/*
 * Merges an iterable of flows into one. produceImpl creates an X1.u_2 producer over a new channel
 * and starts it with the flow's collectTo block. collectTo launches one child per source flow in
 * that scope. All children send
 * into the channel through a single shared ChannelCollector.
 */
package app.flow3;

import java.util.Iterator;

public final class IterableFlow extends kotlinx.coroutines.flow.internal.ChannelFlow {

    public final Object source;

    public IterableFlow(Iterable iterable, kotlin.coroutines.CoroutineContext context, int capacity, kotlinx.coroutines.channels.BufferOverflow onBufferOverflow) {
        super(context, capacity, onBufferOverflow);
        this.source = iterable;
    }

    @Override
    public final Object collectTo(kotlinx.coroutines.channels.ProducerScope scope, kotlin.coroutines.Continuation continuation) {
        ChannelCollector collector = new ChannelCollector(scope);
        // Every element must be a Y1.h_2, or the cast throws; an empty iterable launches nothing
        // and returns straight away.
        for (Iterator iterator = ((Iterable) this.source).iterator(); iterator.hasNext();) {
            Y1.h_2 flow = (Y1.h_2) iterator.next();
            V1.B_2.q(scope, null, new Z1.p_2(flow, collector, null), 3);
        }
        return w1.w_2.a;
    }

    @Override
    public final kotlinx.coroutines.flow.internal.ChannelFlow create(kotlin.coroutines.CoroutineContext fuseContext, int fuseCapacity, kotlinx.coroutines.channels.BufferOverflow fuseOnBufferOverflow) {
        return new IterableFlow((Iterable) this.source, fuseContext, fuseCapacity, fuseOnBufferOverflow);
    }

    @Override
    public final kotlinx.coroutines.channels.ReceiveChannel produceImpl(kotlinx.coroutines.CoroutineScope scope) {
        kotlin.jvm.functions.Function2 block = getCollectToFun$kotlinx_coroutines_core();
        kotlinx.coroutines.channels.BufferOverflow overflow = kotlinx.coroutines.channels.BufferOverflow.SUSPEND;
        kotlinx.coroutines.CoroutineStart start = kotlinx.coroutines.CoroutineStart.DEFAULT;
        // The channel capacity comes from field b with SUSPEND overflow, and the context combines
        // the caller's scope with field a.
        kotlinx.coroutines.channels.Channel channel = A1.h_2.e(this.capacity, overflow, 4);
        kotlin.coroutines.CoroutineContext context = V1.B_2.r(scope, this.context);
        X1.u_2 producer = new X1.u_2(context, channel);
        // The producer is started with DEFAULT start, passing itself as the receiver of block.
        producer.start(start, producer, block);
        return producer;
    }
}

/*
 * Merges an iterable of flows into one. f creates an X1.u_2 producer over a new channel and starts
 * it with a Z1.f_2 block. d launches one child per source flow in that scope. All children send
 * into the channel through a single shared ChannelCollector.
 */
package app.flow3;

import java.util.Iterator;

public final class IterableFlow extends Z1.g_2 {

    public final Object source;

    public IterableFlow(Iterable iterable, A1.k_2 context, int capacity, X1.a_2 onBufferOverflow) {
        super(context, capacity, onBufferOverflow);
        this.source = iterable;
    }

    @Override
    public final Object d(X1.v_2 scope, A1.d_2 continuation) {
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
    public final Z1.g_2 e(A1.k_2 fuseContext, int fuseCapacity, X1.a_2 fuseOnBufferOverflow) {
        return new IterableFlow((Iterable) this.source, fuseContext, fuseCapacity, fuseOnBufferOverflow);
    }

    @Override
    public final X1.x_2 f(V1.z_2 scope) {
        Z1.f_2 block = new Z1.f_2(this, null);
        X1.a_2 overflow = X1.a_2.SUSPEND;
        V1.A_2 start = V1.A_2.DEFAULT;
        // The channel capacity comes from field b with SUSPEND overflow, and the context combines
        // the caller's scope with field a.
        X1.h_2 channel = A1.h_2.e(this.b, overflow, 4);
        A1.k_2 context = V1.B_2.r(scope, this.a);
        X1.u_2 producer = new X1.u_2(context, channel);
        // The producer is started with DEFAULT start, passing itself as the receiver of block.
        producer.g0(start, producer, block);
        return producer;
    }
}

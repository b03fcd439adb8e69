/* Hand-on: kotlinx.coroutines.flow.internal ChannelFlowOperator, under the name its subclass
 * (app.flow3.ScopedFlow) uses: the upstream as field d, create as e, flowCollect as g taking the
 * collector as a Y1.i_2. */
package Z1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.ChannelFlow;
import kotlinx.coroutines.flow.internal.ChannelFlowOperator;

public abstract class i_2 extends ChannelFlowOperator {
    /** The upstream flow. */
    public final Y1.h_2 d;

    public i_2(Y1.h_2 flow, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        super(flow, context, capacity, onBufferOverflow);
        this.d = flow;
    }

    public abstract ChannelFlow e(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow);

    public abstract Object g(Y1.i_2 collector, Continuation continuation);

    @Override
    protected final ChannelFlow create(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        return e(context, capacity, onBufferOverflow);
    }

    @Override
    protected final Object flowCollect(FlowCollector collector, Continuation continuation) {
        return g(collector instanceof Y1.i_2 ? (Y1.i_2) collector : collector::emit, continuation);
    }
}

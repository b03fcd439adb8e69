/*
 * A collector that forwards each emitted value into the channel of a producer scope, suspending
 * the caller whenever the send suspends.
 */
package app.flow3;

public final class ChannelCollector implements kotlinx.coroutines.flow.FlowCollector<Object> {

    public final kotlinx.coroutines.channels.ProducerScope<Object> channel;

    public ChannelCollector(kotlinx.coroutines.channels.ProducerScope<Object> producerScope) {
        this.channel = producerScope;
    }

    @Override
    public final Object emit(Object value, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
        Object resume = this.channel.send(value, continuation);
        // Only the COROUTINE_SUSPENDED marker is passed through; any other result becomes
        // w1.w_2.a.
        return resume == B1.a_2.COROUTINE_SUSPENDED ? resume : w1.w_2.a;
    }
}

/*
 * A collector that forwards each emitted value into the channel of a producer scope, suspending
 * the caller whenever the send suspends.
 */
package app.flow3;

public final class ChannelCollector implements Y1.i_2 {

    public final X1.v_2 channel;

    public ChannelCollector(X1.v_2 producerScope) {
        this.channel = producerScope;
    }

    @Override
    public final Object h(Object value, A1.d_2 continuation) {
        // The channel must be an X1.u_2, or the cast throws.
        Object resume = ((X1.u_2) this.channel).d.o(continuation, value);
        // Only the COROUTINE_SUSPENDED marker is passed through; any other result becomes
        // w1.w_2.a.
        return resume == B1.a_2.COROUTINE_SUSPENDED ? resume : w1.w_2.a;
    }
}

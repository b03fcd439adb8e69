/*
 * An upstream flow that can build a producer flow for a given coroutine context, capacity and
 * buffer-overflow policy.
 */
package app.flow3;

public abstract interface FlowProducer extends Y1.h_2 {

    public abstract Y1.h_2 createProducer(kotlin.coroutines.CoroutineContext coroutineContext, int capacity, kotlinx.coroutines.channels.BufferOverflow bufferOverflow);

}

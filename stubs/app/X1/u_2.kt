/*
 * Stand-in for kotlinx.coroutines' producer coroutine (the one produce starts; the library keeps it
 * private), for app.flow3.IterableFlow: a coroutine over a channel that closes the channel when it
 * completes, or with the cause when it is cancelled.
 */
package X1

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.CoroutineContext

@OptIn(InternalCoroutinesApi::class)
internal class u_2<E>(parentContext: CoroutineContext, channel: Channel<E>) :
    ChannelCoroutine<E>(parentContext, channel, true, true), ProducerScope<E> {
    override val isActive: Boolean get() = super.isActive

    override fun onCompleted(value: Unit) {
        _channel.close()
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        val processed = _channel.close(cause)
        if (!processed && !handled) handleCoroutineException(context, cause)
    }
}

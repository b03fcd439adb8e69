/*
 * Forwards each emitted value into a shared channel, tagged with its source flow's index, then
 * yields so sibling collectors can run.
 */
package app.flow3

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

internal class CollectorWrapper(private val scope: Channel<IndexedValue<Any?>>, private val index: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        scope.send(IndexedValue(index, value))
        yield()
    }
}

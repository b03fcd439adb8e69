/*
 * Stand-in for the collector that kotlinx.coroutines' combine hands each of its flows (a lambda
 * of CombineKt.combineInternal that the library gives no name a caller can reach), for
 * app.flow3.CollectState, which re-enters h: each value goes to the combine's result channel as an
 * update tagged with its flow's index, then the collector yields so that every flow gets its turn.
 * Of the package's collectors, combine's falls at t in the order of its names, and its emit keeps
 * no locals across a suspension, as CollectState's frame keeps none.
 */
package Z1

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

class t(
    private val resultChannel: SendChannel<IndexedValue<Any?>>,
    private val index: Int,
) : FlowCollector<Any?> {
    suspend fun h(value: Any?) {
        resultChannel.send(IndexedValue(index, value))
        yield()
    }

    override suspend fun emit(value: Any?) = h(value)
}

/*
 * Stand-in for the block that kotlinx.coroutines' merge of an iterable of flows launches for each
 * flow (a lambda the library gives no name a caller can reach), for app.flow3.IterableFlow: it
 * collects its flow into the collector that all the flows share.
 */
package Z1

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

class p_2(
    private val flow: Flow<Any?>,
    private val collector: FlowCollector<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = flow.collect(collector)
}

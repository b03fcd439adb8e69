/*
 * Stand-in for the transform that kotlinx.coroutines' mapLatest hands transformLatest (a lambda
 * the library gives no name a caller can reach), for app.flow3.ScopedFlow: it emits the mapping of
 * each value.
 */
package Y1

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

class w_2(
    private val transform: suspend (Any?) -> Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (FlowCollector<Any?>, Any?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, value: Any?) = collector.emit(transform(value))
}

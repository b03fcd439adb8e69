/* Hand-on: kotlinx.coroutines.flow MutableStateFlow (the library's StateFlowImpl), under the name
 * its callers use. */
package Y1

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

typealias S_2<T> = kotlinx.coroutines.flow.MutableStateFlow<T>

/**
 * collect(collector) with the caller's continuation (SubscribeCoroutine2): COROUTINE_SUSPENDED while
 * it collects; a state flow's collection never returns.
 */
@Suppress("UNCHECKED_CAST")
fun <T> S_2<T>.a(collector: FlowCollector<T>, continuation: Continuation<*>): Any? {
    val block: suspend () -> Any? = { collect(collector) }
    return block.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
}

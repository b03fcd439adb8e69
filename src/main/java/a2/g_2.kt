/* Hand-on: the kotlinx.coroutines dispatched continuation (DispatchedContinuation(dispatcher,
 * continuation)), made the library's own way, under the name its callers use. */
package a2

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineDispatcher

fun <T> g_2(dispatcher: CoroutineDispatcher, continuation: Continuation<T>): Continuation<T> =
    dispatcher.interceptContinuation(continuation)

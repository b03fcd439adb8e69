/* Hand-on: kotlinx.coroutines.flow operators distinctUntilChanged and collectLatest, under the
 * names its callers use. */
package Y1

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

object T_2 {

    /** flow.distinctUntilChanged(). */
    @JvmStatic
    fun <T> e(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()

    /** flow.collectLatest(action), called from a suspend function. */
    @JvmStatic
    @JvmName("collectLatest")
    suspend fun <T> d(flow: Flow<T>, action: suspend (T) -> Unit) = flow.collectLatest(action)

    /**
     * flow.collectLatest(action) with the caller's continuation: returns COROUTINE_SUSPENDED, or
     * Unit when the collection finished at once.
     */
    @JvmStatic
    fun <T> d(flow: Flow<T>, action: suspend (T) -> Unit, continuation: Continuation<Unit>): Any? =
        (suspend { flow.collectLatest(action) }).startCoroutineUninterceptedOrReturn(continuation)
}

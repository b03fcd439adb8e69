/*
 * A coroutine dispatcher over one executor that a component container holds (ExecutorFactory wraps
 * the Background, Lightweight, Blocking and UiThread executors in it): each block is handed to the
 * executor. Closing it shuts the executor down when it is an ExecutorService.
 */
package coroutines

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher

class Holder<T : Executor>(override val executor: T) : ExecutorCoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) = executor.execute(block)

    override fun close() {
        (executor as? ExecutorService)?.shutdown()
    }

    override fun toString(): String = executor.toString()
}

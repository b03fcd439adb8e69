/*
 * Scope whose close() cancels its context's CancelHandleKey entry, if present, so it fits use
 * blocks.
 */
package app.coroutines2

import app.coroutine.CoroutineContext
import coroutines.CancelHandleKey
import coroutines.CoroutineScope

class ClosableCoroutineScope(override val coroutineContext: CoroutineContext) : AutoCloseable, CoroutineScope {
    override fun close() {
        coroutineContext[CancelHandleKey]?.cancel(null)
    }
}

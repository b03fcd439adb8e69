/*
 * The coroutine dispatcher over a Handler (kotlinx-coroutines-android's HandlerDispatcher), built
 * the way MainThreadHandler asks for it: immediate dispatches in place when already on the
 * handler's thread.
 */
package app.mainthread

import android.os.Handler
import kotlinx.coroutines.android.asCoroutineDispatcher

@Suppress("FunctionName")
fun HandlerScheduler(handler: Handler, immediate: Boolean): HandlerDispatcher {
    val dispatcher = handler.asCoroutineDispatcher()
    return if (immediate) dispatcher.immediate else dispatcher
}

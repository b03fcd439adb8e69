/*
 * Hand-on: kotlinx.coroutines' launch, in the static form its callers use (launchTask(scope,
 * context, block, defaults), the compiled form of launch with default arguments): bit 0 of
 * defaults leaves the context at its default, bit 1 the start mode.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object CoroutineLauncher {
    @JvmStatic
    fun launchTask(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, defaults: Int): Job =
        scope.launch(if (defaults and 1 != 0 || context == null) EmptyCoroutineContext else context, block = block)
}

/*
 * The slow path of androidx's withResumed, which the update tasks inline: they run their action
 * at once when already on the main thread and resumed, and otherwise call start, which waits
 * until the lifecycle is RESUMED and runs the action on the main thread (a destroyed lifecycle
 * fails with LifecycleDestroyedException). dispatchNeeded and dispatcher are what the tasks
 * worked out for their fast path; the library works them out again itself.
 */
package app.lifecyclewait

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineDispatcher

@Suppress("UNUSED_PARAMETER")
suspend fun <R> start(
    lifecycle: Lifecycle,
    dispatchNeeded: Boolean,
    dispatcher: CoroutineDispatcher,
    receiver: () -> R,
): R = lifecycle.withResumed { receiver() }

/*
 * The slow path of androidx's withResumed, which the update tasks inline: they run their action
 * at once when already on the main thread and resumed, and otherwise call start, which waits
 * until the lifecycle is RESUMED and runs the action on the main thread (a destroyed lifecycle
 * ends the wait with a cancellation). dispatchNeeded and dispatcher are what the tasks worked out
 * for their fast path. As the library's suspendWithStateAtLeastUnchecked does, the wait goes
 * through the first commit's copy of its observer (ResultLifecycleObserver mode 1), added on the
 * main thread and removed again if the wait is cancelled.
 */
package app.lifecyclewait

import androidx.lifecycle.Lifecycle
import app.fragment.ResultLifecycleObserver
import app.function.Producer
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.EmptyCoroutineContext

@Suppress("UNCHECKED_CAST")
suspend fun <R> start(
    lifecycle: Lifecycle,
    dispatchNeeded: Boolean,
    dispatcher: CoroutineDispatcher,
    receiver: () -> R,
): R = suspendCancellableCoroutine<Any?> { co ->
    val observer = ResultLifecycleObserver(lifecycle, co as CancellableContinuation<Any?>, Producer<Any?> { receiver() })
    if (dispatchNeeded) {
        dispatcher.dispatch(EmptyCoroutineContext, Runnable { lifecycle.addObserver(observer) })
    } else {
        lifecycle.addObserver(observer)
    }
    co.invokeOnCancellation {
        if (dispatcher.isDispatchNeeded(EmptyCoroutineContext)) {
            dispatcher.dispatch(EmptyCoroutineContext, Runnable { lifecycle.removeObserver(observer) })
        } else {
            lifecycle.removeObserver(observer)
        }
    }
} as R

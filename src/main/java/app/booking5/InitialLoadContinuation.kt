// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.booking5

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend lambda that takes the CoroutineScope and a continuation and collects a flow built from
 * the view model's uiState into a UiStateCollector for the same host. label records how far it has
 * run, so a resume continues at the right step.
 */
internal class InitialLoadContinuation(
    val viewModel: BookingHostFragment,
    completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * 0 before the first run, 1 once collection has been started and the coroutine may be waiting.
     */
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        InitialLoadContinuation(viewModel, completion)

    /**
     * Builds a fresh instance for each invocation so every launch has its own label, then runs it
     * from label 0.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? =
        (create(scope as CoroutineScope, completion as Continuation<*>) as InitialLoadContinuation)
            .invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label == 0) {
            // Any failure passed in is rethrown before any work starts.
            result.getOrThrow()
            val bookingViewModel = viewModel.viewModel
            val flow = Y1.T_2.e(Y1.p_2(bookingViewModel.uiState, 20))
            val collector = UiStateCollector(viewModel, null)
            // Set before the call so that a later resume lands in the label 1 branch, not back at
            // the start.
            label = 1
            // If the call returns the suspension marker, it is passed up unchanged so the caller
            // sees the coroutine as waiting; otherwise the lambda finishes with Unit.
            if (Y1.T_2.d(flow, collector, this) === coroutineSingletonsSuspended) {
                return coroutineSingletonsSuspended
            }
        } else {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // On resume, a failed collection surfaces here as an exception instead of returning
            // Unit.
            result.getOrThrow()
        }
        return Unit
    }

    private val coroutineSingletonsSuspended: Any
        get() = COROUTINE_SUSPENDED
}

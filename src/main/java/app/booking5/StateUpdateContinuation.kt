// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.booking5

import content.LoadedContent
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend lambda that looks up an index for a selection. If the UI state is still the one the
 * lookup began from, it stores that index, or runs the block when no index was found. If the state
 * has moved on, it writes a different copyWith update instead.
 */
internal class StateUpdateContinuation(
    val viewModel: BookingViewModel,
    val source: BookingSelection,
    val original: BookingUiState,
    block: Function3<Any?, Any?, Any?, Any?>,
    completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * 0 means not started, 1 is waiting on findIndex and 2 is waiting on the block.
     */
    var label: Int = 0
    /**
     * Stored as SuspendLambda; create casts it back to Function3 to hand it to the new instance.
     */
    val block: SuspendLambda = block as SuspendLambda

    /**
     * Copies every captured value, including the block, into a fresh instance for each launch.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        StateUpdateContinuation(viewModel, source, original, block as Function3<Any?, Any?, Any?, Any?>, completion)

    override fun invoke(scope: Any?, completion: Any?): Any? =
        (create(scope as CoroutineScope, completion as Continuation<*>) as StateUpdateContinuation)
            .invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val state = label
        val original = original
        val action = source
        val viewModel = viewModel
        val resolvedIndex: Any?

        if (state == 0) {
            result.getOrThrow()
            label = 1
            // label is set first so that a suspended findIndex delivers its result to the label 1
            // branch.
            resolvedIndex = BookingViewModel.findIndex(viewModel, action, original, this)
            if (resolvedIndex === coroutineSingletonsSuspended) {
                return coroutineSingletonsSuspended
            }
        } else if (state != 1) {
            if (state == 2) {
                result.getOrThrow()
                return Unit
            }
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        } else {
            // On resume the index arrives as the result; a failure is rethrown here.
            resolvedIndex = result.getOrThrow()
        }
        // null means no index was found for the selection.
        val index = resolvedIndex as Int?
        val state1 = viewModel.uiState.value
        // The state is read only after the lookup, because it may have changed while the lookup
        // was suspended.
        val sameKey = state1.key == original.key
        val stateFlow = viewModel.mutableUiState
        // Any mismatch means the snapshot is stale: a different key, a different active flag,
        // another selection, or content that is not LoadedContent.
        if (!sameKey || state1.active != original.active || state1.selection != action ||
            state1.content() !is LoadedContent
        ) {
            // Retried until an update built from the latest value is stored.
            while (true) {
                val value = stateFlow.value
                if (stateFlow.compareAndSet(
                        value,
                        BookingUiState.copyWith(
                            value, null, null, null, false, null, null, null, false, 0, null, false, null, null,
                            0, null, false, null, null, null, null, null, null, null, false, null, null, null, null,
                            false, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, false, null, null, -1, 229375,
                        ),
                    )
                ) {
                    break
                }
            }
        } else if (index != null) {
            // Same retry loop, with the resolved index passed into copyWith. commitSelection runs
            // only after the write succeeds. Example: if the state is unchanged and findIndex
            // returns 3, this branch stores 3; if it returns null, the block runs instead.
            while (true) {
                val value = stateFlow.value
                if (stateFlow.compareAndSet(
                        value,
                        BookingUiState.copyWith(
                            value, null, null, null, false, null, null, null, false, 0, null, false, null, null,
                            0, null, false, null, null, null, null, null, null, null, false, null, null, null, null,
                            false, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, false, index, null, -1, 163839,
                        ),
                    )
                ) {
                    break
                }
            }
            viewModel.commitSelection()
        } else {
            // The block receives the original state and the selection. Its completion resumes this
            // lambda at label 2, which only rethrows a failure and ends.
            label = 2
            if ((block as Function3<Any?, Any?, Any?, Any?>).invoke(original, action, this) ===
                coroutineSingletonsSuspended
            ) {
                return coroutineSingletonsSuspended
            }
        }
        return Unit
    }

    private val coroutineSingletonsSuspended: Any
        get() = COROUTINE_SUSPENDED
}

/*
 * Calls muteTing with the requested value in a coroutine, hands its result to the action, and then
 * clears toggling.
 */
package support

import app.booking2.FunctionReferenceDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private fun CoroutineScope.toggleAction(
    action: FunctionReferenceDispatcher,
    controller: SupportChatController,
    value: Boolean,
): Job = launch {
    val stateFlow = controller.stateFlow
    try {
        controller.muteTing(value).let { incoming ->
            action(incoming)
        }
    } finally {
        // This is in finally, so toggling is reset even if muteTing or the action throws. The loop
        // retries until the write lands on an unchanged state.
        while (true) {
            val stateSnapshot = stateFlow.value
            if (stateFlow.compareAndSet(
                    stateSnapshot,
                    stateSnapshot.copy(toggling = false),
                )
            ) {
                break
            }
        }
    }
}

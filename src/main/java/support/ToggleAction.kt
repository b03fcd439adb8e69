/*
 * Calls the web chat's address fetch (the controller's repository) with the requested value in a
 * coroutine, hands its result to the action (FunctionReferenceDispatcher 4 opens it), and then
 * clears openingWeb.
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
        controller.repository(value).let { incoming ->
            action(incoming)
        }
    } finally {
        // This is in finally, so openingWeb is reset even if the fetch or the action throws. The loop
        // retries until the write lands on an unchanged state.
        while (true) {
            val stateSnapshot = stateFlow.value
            if (stateFlow.compareAndSet(
                    stateSnapshot,
                    stateSnapshot.copy(openingWeb = false),
                )
            ) {
                break
            }
        }
    }
}

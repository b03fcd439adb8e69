/*
 * Refreshes the latest chat history in a coroutine and merges it into any history already held.
 * The whole pass repeats while jobReused was set during it, with loading and loadFailed set around
 * each fetch.
 */
package support

import app.reader.CardReadException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private fun CoroutineScope.syncUpdate(chatController: SupportChatController): Job = launch {
    val stateFlow = chatController.stateFlow
    // Runs again while another refresh was requested during this one.
    do {
        // It is cleared before the fetch, so only a request made during this pass starts another
        // one.
        chatController.jobReused = false
        while (true) {
            val state = stateFlow.value
            if (stateFlow.compareAndSet(state, state.copy(loading = true, loadFailed = false))) {
                break
            }
        }

        try {
            val history = chatController.useCase.loadChatHistory()
            while (true) {
                val state = stateFlow.value
                val oldHistory = state.history
                val merged = if (oldHistory != null) oldHistory.mergeWith(history) else history
                // earlierFailed survives only if the first message id is unchanged. For example,
                // if it is 5 before and after the merge the flag is kept, and if it changes the
                // flag is cleared.
                val updated = state.copy(
                    history = merged,
                    loading = false,
                    earlierFailed = merged.messages.firstOrNull()?.id == oldHistory?.messages?.firstOrNull()?.id && state.earlierFailed,
                )
                if (stateFlow.compareAndSet(state, updated)) {
                    break
                }
            }
        } catch (throwable: CardReadException) {
            // A handled sign-out ends the refresh loop without changing the state.
            if (chatController.handleSignOut(throwable)) {
                break
            }

            while (true) {
                val state = stateFlow.value
                if (stateFlow.compareAndSet(state, state.copy(loading = false, loadFailed = true))) {
                    break
                }
            }
        }
    } while (chatController.jobReused)
}

/*
 * Fetches the history before a given message id in a coroutine and stores it as the controller's
 * earlier page. It is merged at once unless historyLoaded is set, and a failure that is not
 * handled as a sign-out clears loadingEarlier.
 */
package support

import app.reader.CardReadException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private fun CoroutineScope.delayedUpdate(path: Long, controller: SupportChatController): Job {
    return launch {
        try {
            controller.repository.api.fetchHistory(path).let { incoming ->
                controller.earlierCursor = EarlierPage(path, incoming)
                if (!controller.historyLoaded) {
                    controller.mergeEarlier()
                }

            }
        } catch (throwable: CardReadException) {
            if (!controller.handleSignOut(throwable)) {
                // earlierFailed is set only while path still equals the first message id in the
                // current history.
                controller.stateFlow.update { stateSnapshot ->
                    stateSnapshot.copy(
                        loadingEarlier = false,
                        earlierFailed = stateSnapshot.history?.messages?.firstOrNull()?.id == path,
                    )
                }
            }
        }
    }
}

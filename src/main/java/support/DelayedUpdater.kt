/*
 * Fetches the history before a given message id in a coroutine and stores it as the controller's
 * earlier page. It is merged at once unless historyLoaded is set, and a failure that is not
 * handled as a sign-out clears loadingEarlier. ActionRef launches it on the controller's scope.
 */
package support

import app.reader.CardReadException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class DelayedUpdater(
    private val controller: SupportChatController,
    private val path: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            controller.useCase.loadEarlierHistory(path).let { incoming ->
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

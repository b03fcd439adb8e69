/*
 * Posts an outgoing message in a coroutine. On success it deletes the cached files of the given
 * state's attachments, merges the returned message into history and resets the draft, attachments
 * and pending send. On a read error only sending is cleared.
 */
package support

import app.persistence.CacheFiles
import app.reader.CardReadException
import app.reader.OutgoingChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun CoroutineScope.notifyListeners(controller: SupportChatController, input: OutgoingChatMessage, state: SupportChatState): Job = launch {
    val stateFlow = controller.stateFlow
    try {

        val postMessage2 = controller.useCase.sendChatMessage(input)
        // This uses the state passed in by the caller, not the current flow value, which the loop
        // below shadows.
        state.attachments.forEach(CacheFiles::deleteFiles)
        while (true) {
            val state = stateFlow.value
            val oldHistory = state.history
            // With no history loaded, history stays null and the posted message is recorded only
            // through sentId.
            val newHistory = oldHistory?.copy(
                messages = oldHistory.mergeMessages(listOf(postMessage2)),
            )

            val newState = state.copy(
                history = newHistory,
                draft = "",
                attachments = emptyList(),
                sending = false,
                pending = null,
                sentID = postMessage2.id,
            )
            if (stateFlow.compareAndSet(state, newState)) {
                break
            }
        }
    } catch (throwable: CardReadException) {
        if (!controller.handleSignOut(throwable)) {
            while (true) {
                val stateSnapshot = stateFlow.value
                if (stateFlow.compareAndSet(stateSnapshot, stateSnapshot.copy(sending = false))) {
                    break
                }
            }
        }
    }
}

/*
 * Holds the support chat's observable state and the coroutine jobs that change it, and shares
 * lastSeenTime and lastFetchTime with the polling loop. History loading runs in scope and
 * publishes through stateFlow. A sign-out error is routed to onSignedOut rather than setting a
 * failure flag. Earlier pages wait in earlierCursor until mergeEarlier splices them in, and
 * clearState cancels every job and resets all of this.
 */
package support

import app.booking.SupportChatRepository
import app.booking5.ActionFunctionAdapter
import app.coroutines2.ClosableCoroutineScope
import app.model.PlaceFunctionRef
import app.persistence.CacheFiles
import app.reader.CardReadError
import app.reader.CardReadException
import app.reader.OutgoingChatMessage
import app.sequence.ActionHolder
import app.support.Message2
import app.support.SupportChatAttachment
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class SupportChatController(
    val scope: ClosableCoroutineScope,
    val useCase: SupportChatRepository,
    val repository: PlaceFunctionRef,
    val onSignedOut: ActionFunctionAdapter,
    val onReload: ActionHolder<*>,
) : app.billing.list.ChatSource {
    val stateFlow = MutableStateFlow(SupportChatState())

    // What the chat panel (ChatPanel) drives: its jobs run in the controller's scope, the typed
    // draft is kept (ReceiverActionReference 14), the header's button loads the next earlier
    // page (ActionRef 4), and the reload button loads the conversation again.
    override val coroutineContext: kotlin.coroutines.CoroutineContext get() = scope.coroutineContext

    override fun setDraft(text: String) {
        app.booking5.ReceiverActionReference(14, this).invoke(text)
    }

    override fun requestNextPage(): Job {
        app.booking5.ActionRef(this, 4).invoke()
        return earlierJob ?: Job().apply { complete() }
    }

    override fun jumpToOldest(): Job = loadHistory()

    // The newest operator message seen on the panel (ReceiverActionReference 29): past the last
    // mark, the polling loop sends the read mark.
    var readJob: Job? = null

    fun markSeen(id: Long) {
        if (id <= lastSeenTime) return
        lastSeenTime = id
        if (readJob?.isActive != true) readJob = scope.launch { PollingLoop(this@SupportChatController).run() }
    }
    val stateView = stateFlow.asStateFlow()
    var historyJob: Job? = null
    var earlierJob: Job? = null

    /**
     * Holds a fetched earlier page until mergeEarlier applies it; loadHistory drops it so that a
     * page fetched against old history is not merged.
     */
    var earlierCursor: EarlierPage? = null
    var historyLoaded = false
    var sendJob: Job? = null
    var uploadJob: Job? = null
    var downloadJob: Job? = null
    var webJob: Job? = null
    var importJob: Job? = null

    /**
     * Set when loadHistory hands back an already running job instead of starting another; cleared
     * by clearState.
     */
    var jobReused = false
    var lastSeenTime = 0L
    var lastFetchTime = 0L
    /**
     * Returns true, after invoking onSignedOut, only for SIGNED_OUT errors; callers then stop
     * without flagging a failure.
     */
    fun handleSignOut(error: CardReadException): Boolean {
        if (error.code != CardReadError.SIGNED_OUT) return false
        onSignedOut.invoke()
        return true
    }

    fun markAttachmentFailed() {
        stateFlow.update { state ->
            state.copy(importing = false, attachmentFailed = true)
        }
    }
    fun clearState() {
        listOf(historyJob, earlierJob, sendJob, uploadJob, downloadJob, webJob, importJob)
            .forEach { job -> job?.cancel() }
        jobReused = false

        earlierCursor = null
        historyLoaded = false
        lastSeenTime = 0L
        lastFetchTime = 0L
        // Deletes the cached attachment files before the state that lists them is replaced, so
        // they are not left on disk.
        stateView.value.attachments.forEach(CacheFiles::deleteFiles)
        stateFlow.value = SupportChatState()
    }

    // Whether the user is scrolling the history (ReceiverActionReference 13): an earlier page
    // that arrives meanwhile waits in earlierCursor, and is merged once the scroll has ended.
    var historyScrolling: Boolean = false

    fun onHistoryScrollEnded() = mergeEarlier()

    /** The downloaded preview of [attachment] (its file path), or null when it can't be had. */
    suspend fun localPath(attachment: SupportChatAttachment): String? =
        try {
            useCase.previewPath(attachment)
        } catch (e: java.io.IOException) {
            null
        } catch (e: CardReadException) {
            null
        }

    fun mergeEarlier() {
        val result = earlierCursor ?: return
        earlierCursor = null
        stateFlow.update { state ->
            var history = state.history
            if (history != null) {
                val first = history.messages.firstOrNull() as Message2?
                // Only merge when the loaded page still continues the current history
                if (first != null && first.id == result.before) {
                    val earlier = result.history
                    history = history.copy(
                        messages = history.mergeMessages(earlier.messages),
                        hasMore = earlier.hasMore,
                    )
                }
            }
            // loadingEarlier is cleared even when the page was discarded, so a mismatched page
            // still ends the loading state.
            state.copy(history = history, loadingEarlier = false)
        }
    }

    /** A draft that failed the local checks (too long, empty, or unfit attachments): shown as a failed send. */
    fun reportCheckFailed(error: CardReadException) {
        stateFlow.update { it.copy(sendFailed = true, error = error) }
    }

    /**
     * Sends [message], built from [sent]'s draft and attachments, through the first commit's
     * notifyListeners (ListenersNotifier.kt), and returns once it is done. A failed check shown
     * before (reportCheckFailed) is cleared as the send starts.
     */
    suspend fun refreshList(message: OutgoingChatMessage, sent: SupportChatState) {
        stateFlow.update { it.copy(sendFailed = false, error = null) }
        coroutineScope { notifyListeners(this@SupportChatController, message, sent) }
    }

    fun loadHistory(): Job {
        // A history load that is still running is returned as it is, so repeated calls share one
        // request.
        historyJob?.takeIf { reuse -> reuse.isActive }
            ?.let { reuse ->
                jobReused = true
                return reuse
            }
        return scope.launch {
            // Clearing history and earlierCursor before the fetch keeps an earlier page from an
            // old history from being merged into the new one.
            stateFlow.value = stateFlow.value.copy(loading = true, loadFailed = false, earlierFailed = false, history = null)
            earlierCursor = null
            try {
                val history = useCase.loadChatHistory()
                stateFlow.update { state ->
                    state.copy(loading = false, history = history, loadFailed = false)
                }
            } catch (error: CardReadException) {
                if (handleSignOut(error)) return@launch
                stateFlow.update { state ->
                    state.copy(loading = false, loadFailed = true)
                }
            }
        }.also { start -> historyJob = start }
    }

    /**
     * With a preview, this first tries a preview send. A SIGNED_OUT error returns null at once,
     * and any other error falls through to a plain send, whose own failures also yield null.
     */
    suspend fun sendDraft(attachment: SupportChatAttachment): Any? {
        if (attachment.hasPreview) {
            try {
                return useCase.sendMessage(attachment, true)
            } catch (error: CardReadException) {
                if (error.code == CardReadError.SIGNED_OUT) {
                    return null
                }
            }
        }
        // Plain send, also used as fallback when the preview send failed
        return try {
            useCase.sendMessage(attachment, false) as String?
        } catch (error: CardReadException) {
            null
        }
    }

    // The chat's session marked inactive (a realtime support event): its read-mark polling stops.
    fun setActive(active: Boolean) {
        if (!active) readJob?.cancel()
    }
}

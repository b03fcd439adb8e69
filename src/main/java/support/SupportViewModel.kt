/*
 * Keeps a support screen's state in one SupportState flow and starts coroutines in the given
 * scope, handing itself to top-level suspend functions that carry each task on. A Job field per
 * task makes a repeat call return while that task runs. reset, startDraft, selectBooking and
 * clearDraft cancel the jobs whose results no longer apply. The selected booking id is kept
 * outside the state.
 */
package support

import app.booking.MessageService
import app.booking5.ActionFunctionAdapter
import app.booking5.ReviewEventHandler
import app.coroutines2.ClosableCoroutineScope
import app.persistence.TempFileHandle
import app.reader.CardReadError
import app.reader.CardReadException
import app.support.ComplaintType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SupportViewModel(
    private val scope: ClosableCoroutineScope,
    internal val interactor: MessageService,
    private val onLogout: ActionFunctionAdapter,
    private val navigator: ReviewEventHandler
) {
    /**
     * A repeat call returns while its job is active; cancelled handles stay set but no longer
     * block, since isActive becomes false on cancel.
     */
    private var loadJob: Job? = null
    private var roomJob: Job? = null
    private var bookingJob: Job? = null
    private var refreshJob: Job? = null
    /**
     * Raised by refreshThread even when a refresh is already running; reset lowers it before
     * cancelling that job.
     */
    internal var refreshPending = false
    private var sendJob: Job? = null
    private var uploadJob: Job? = null

    /**
     * The selected booking, held outside the state; selectBooking compares against it to tell a
     * new selection from a repeated one.
     */
    internal var bookingId: Long? = null

    internal val stateFlow = MutableStateFlow(SupportState())
    val stateSource = stateFlow.asStateFlow()

    // The same flow, as ChatLoadTask writes the composer's photos into it.
    internal val flow get() = stateFlow

    // The same, as the ticket details screen reads it.
    val state get() = stateSource

    // Runs the logout callback for a SIGNED_OUT error and reports whether it did.
    internal fun handleSignedOut(error: CardReadException): Boolean {
        if (error.code != CardReadError.SIGNED_OUT) return false
        onLogout.invoke()
        return true
    }

    /**
     * Cancels all work, including send and upload through clearDraft, and restores every default.
     */
    fun reset() {
        loadJob?.cancel()
        roomJob?.cancel()
        bookingJob?.cancel()
        refreshPending = false
        refreshJob?.cancel()
        clearDraft()
        bookingId = null
        stateFlow.value = SupportState()
    }

    fun loadRoom(): Job {
        loadJob?.let {
            if (it.isActive) return it
        }

        stateFlow.value = stateFlow.value.copy(list = stateFlow.value.list.copy(busy = true, error = null))
        return scope.launch { loadList(this@SupportViewModel) }.also { loadJob = it }
    }

    /**
     * The parameter shadows the field: the field selection is cleared, while the parameter becomes
     * both booking and lockedBooking of a fresh draft.
     */
    fun startDraft(kind: ComplaintType, bookingId: Long?) {
        clearDraft()
        this.bookingId = null
        bookingJob?.cancel()
        stateFlow.value = stateFlow.value.copy(
            draft = SupportDraftState(
                kind = kind,
                booking = bookingId,
                lockedBooking = bookingId
            )
        )
    }

    fun clearDraft() {
        sendJob?.cancel()
        uploadJob?.cancel()
        // The handles are closed here because the replacement composer drops them from the state.
        stateSource.value.composer.photos.forEach { it.close() }
        stateFlow.value = stateFlow.value.copy(composer = TicketComposerState())
    }

    fun updateText(text: String) {
        // While sending, edits are dropped; otherwise the new text is stored and any earlier error
        // is cleared.
        stateFlow.value = stateFlow.value.copy(
            composer = if (stateFlow.value.composer.sending) stateFlow.value.composer else stateFlow.value.composer.copy(
                text = text,
                error = null
            )
        )
    }

    fun loadBookingOptions(more: Boolean) {
        bookingJob?.isActive?.let { isActive ->
            if (isActive) return
        }
        // The cursor is read before the launch. With more set and no cursor left, nothing loads.
        val cursor = stateSource.value.draft.bookingCursor
        if (more && cursor == null) return

        stateFlow.value = stateFlow.value.run {
            copy(draft = draft.copy(loadingOptions = true))
        }
        bookingJob = scope.launch { fetchItems(this@SupportViewModel, more, cursor) }
    }

    fun selectBooking(id: Long) {
        val previous = bookingId
        // For example, with previous 5, id 7 cancels the room load, clears the composer and
        // empties the thread; selecting 5 again skips this block.
        if (previous?.let { it == id } != true) {
            roomJob?.cancel()
            clearDraft()
            bookingId = id
            stateFlow.value = stateFlow.value.copy(thread = SupportContent())
        }

        // Only a repeated id can stop here, because a changed id has already cancelled roomJob
        // and, through clearDraft, uploadJob.
        roomJob?.let {
            if (it.isActive) return
        }

        uploadJob?.let {
            if (it.isActive) return
        }

        stateFlow.value = stateFlow.value.run {
            copy(thread = thread.copy(busy = true, error = null))
        }
        roomJob = scope.launch { loadPage(this@SupportViewModel, id) }
    }

    fun refreshThread(immediate: Boolean) {
        // An immediate request is dropped while a refresh runs. Otherwise the pending flag is set,
        // and a running job is left in place rather than a second one started.
        if (immediate && refreshJob?.isActive == true) return

        refreshPending = true
        refreshJob?.let {
            if (it.isActive) return
        }

        refreshJob = scope.launch { drainQueue(this@SupportViewModel) }
    }

    fun addPhoto(photo: TempFileHandle) {
        if (stateSource.value.composer.sending) return

        stateFlow.value = stateFlow.value.run {
            copy(composer = composer.copy(photos = composer.photos.plus(photo)))
        }
    }

    // Drops one photo from the composer while nothing is sending; its handle is closed, as the state
    // no longer holds it.
    fun removePhoto(photo: TempFileHandle) {
        if (stateSource.value.composer.sending) return

        stateFlow.value = stateFlow.value.run {
            copy(composer = composer.copy(photos = composer.photos.minus(photo)))
        }
        photo.close()
    }

    fun sendTicket(images: suspend (List<TempFileHandle>) -> List<Any>?) {
        // Captured before sending is set, so runAndClose gets the pre-send composer with its text
        // and photos.
        val current = stateSource.value.composer
        if (current.sending || current.preparing) return

        stateFlow.value = stateFlow.value.run {
            copy(composer = composer.copy(sending = true, error = null))
        }
        // Kept as uploadJob, which clearDraft cancels and selectBooking checks before loading.
        uploadJob = scope.launch { runAndClose(images, current, this@SupportViewModel) }
    }

    // A new ticket about a booking (BookingActionTask kind 6); a null id starts one about no booking.
    fun openTicket(bookingId: Long?) = startDraft(ComplaintType.COMPLAINT, bookingId)

    // Runs one of the screen's support blocks (SubmitCoroutine, StartDownloadCoroutine) in this
    // model's scope.
    fun launchAction(block: suspend (kotlinx.coroutines.CoroutineScope) -> Unit): Job = scope.launch { block(this) }

    // Shows the support panel expanded or collapsed (ScreenActionHandler's default kind).
    fun setExpanded(expanded: Boolean) {
        stateFlow.value = stateFlow.value.copy(expanded = expanded)
    }
}

/*
 * Holds the room problem screen in one mutable state flow and exposes a read-only view of it.
 * Loads run as jobs on the supplied scope. The refresher, loader and submitter functions write
 * into the same flow. clear cancels every job, closes the chosen photos and resets the state.
 * closeResources reads the current chosen map, so it must run before chosen is emptied or
 * replaced.
 */
package support

import app.booking.BookingSync
import app.reader.DraftItem
import app.coroutines2.ClosableCoroutineScope
import app.persistence.TempFileHandle
import app.reader.CardReadError
import app.reader.CardReadException
import app.booking5.ActionFunctionAdapter
import app.booking5.ItemBatchUploader
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class RoomProblemViewModel(
    internal val scope: ClosableCoroutineScope,
    internal val useCase: BookingSync,
    internal val onError: ActionFunctionAdapter
) {
    internal val stateFlow = MutableStateFlow(RoomProblemState())
    internal val readState = stateFlow.asStateFlow()
    private var loadJob: Job? = null
    internal var sendJob: Job? = null
    private var reconcileJob: Job? = null

    fun clear() {
        loadJob?.cancel()
        sendJob?.cancel()
        reconcileJob?.cancel()
        closeResources()
        // The reset discards the chosen map that the photos are read from, so closing must happen
        // first.
        stateFlow.value = RoomProblemState()
    }

    /**
     * Closes the photos of every chosen entry. Invoked on a confirmed send and on [clear].
     */
    fun closeResources() {
        readState.value.chosen.values.forEach { entry -> entry.photos.forEach(TempFileHandle::close) }
    }

    fun updateEntry(typeKey: String, transform: (RoomProblemEntry) -> RoomProblemEntry) {
        val current = readState.value
        // Unknown keys are ignored. The transform gets the entry read before the idle check, and
        // its result replaces that entry wholesale.
        val entry = current.chosen[typeKey] ?: return
        // Edits are ignored while preparing, sending or after a confirmed send.
        if (!isIdle(current)) return
        // Every accepted edit also clears a reported rejection.
        stateFlow.update { it.copy(chosen = it.chosen + (typeKey to transform(entry)), invalid = null) }
    }

    /**
     * Loads the problem types for a booking. A different booking first clears the previous state and its photos.
     * Skipped while a load runs, or when types are already present and [force] is false.
     */
    fun load(booking: Long, force: Boolean) {
        if (readState.value.booking != booking) {
            clear()
            // For example, with booking 7 loaded, load(8, false) clears everything, seeds booking
            // 8, finds no types and starts a fresh load.
            stateFlow.value = RoomProblemState(booking = booking)
        }
        when {
            // An active load is never duplicated, even when force is true.
            loadJob?.isActive == true -> return
            !force && readState.value.types.isNotEmpty() -> return
        }
        stateFlow.update { it.copy(loading = true) }
        loadJob = scope.launch { RoomProblemRefresher() }
    }

    /**
     * Adds the photos [fetcher] prepares to the chosen type [typeId], as many as its five leave
     * room for, the type marked preparing meanwhile; [release] runs once it is done or refused.
     */
    fun addPhotos(typeId: String, fetcher: ItemBatchUploader, release: () -> Unit) {
        val current = readState.value
        val entry = current.chosen[typeId]
        if (entry == null || !isIdle(current) || entry.photos.size >= 5) return release()
        stateFlow.update { it.copy(preparing = typeId) }
        reconcileJob = scope.launch { RoomProblemTypesLoader(fetcher, 5 - entry.photos.size, release, typeId, entry) }
    }

    /** Ends the preparing state with an invalid-media failure. */
    fun markInvalidMedia() {
        stateFlow.update { it.copy(preparing = null, failure = CardReadException(CardReadError.INVALID_MEDIA)) }
    }

    /**
     * Sends the report of [state]'s description and [items] for [booking]: the first commit's
     * RoomProblemSubmitter (RoomProblemSubmitter.kt) folds the outcome into the state.
     */
    suspend fun submitReport(booking: Long, items: List<DraftItem>, state: RoomProblemState) =
        RoomProblemSubmitter(booking, ArrayList(items), state)

    companion object {
        internal fun isIdle(m: RoomProblemState) = m.preparing == null && !m.sending && m.sent == null

        /** A report can go out from an idle state with at least one chosen problem type. */
        internal fun canSubmit(m: RoomProblemState) = isIdle(m) && m.chosen.isNotEmpty()
    }
}

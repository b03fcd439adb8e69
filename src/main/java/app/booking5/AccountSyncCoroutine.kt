/*
 * Loads a schedule snapshot for one request and draft, and shows the result only if the favorite
 * source and request are still current when the load finishes. The load repeats while the view
 * model's reloadPending flag is set, dropping queued window groups each time. The finished
 * snapshot is then merged with pendingWindowGroups, replaced by the previously shown schedule with
 * its windows rebuilt, or replaced by a placeholder.
 */
package app.booking5

import app.schedule2.ScheduleDraft
import app.route.FavoriteSource
import app.route.ScheduleRequest
import app.route.ScheduleSnapshot
import app.timeline.ScheduleError
import app.timeline.ScheduleLoadException
import app.windows.TimeWindow
import kotlinx.coroutines.CoroutineScope

internal class AccountSyncCoroutine(
    private val viewModel: BookingViewModel,
    private val request: ScheduleRequest,
    private val draft: ScheduleDraft,
    private val account: FavoriteSource,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        var snapshot: ScheduleSnapshot? = null
        var error: ScheduleError? = null
        var state: BookingUiState
        // Each pass records either a snapshot or an error, never both.
        do {
            try {
                snapshot = viewModel.scheduleService.routeRepository.loadSnapshot(
                    request,
                    draft.origin,
                    draft.query,
                )
                error = null
            } catch (e: ScheduleLoadException) {
                snapshot = null
                error = e.reason
            }
            state = viewModel.state.value
            // A change of favorite source or request during the load abandons the result without
            // touching state.
            if (state.favoriteSource() != account) {
                return
            }
            if (viewModel.scheduleService.requestFor(account, state.venue, state.signedIn) != request) {
                return
            }
            if (error == ScheduleError.SIGNED_OUT && state.signedIn) {
                viewModel.signOut()
            }
            // A reload was requested while loading: drop the queued changes and load again.
            val reload = viewModel.reloadPending
            if (reload) {
                viewModel.reloadPending = false
                viewModel.pendingWindowGroups.clear()
            }
        } while (reload)

        val service = viewModel.scheduleService
        val shown = state.shownSchedule?.snapshot
            ?.takeIf { it.request == request && service.isReusable(it) }
        // NOT_FOUND leads to a placeholder. A fresh snapshot takes in the queued groups. A stale
        // load falls back to the shown schedule, rebuilding each window from start, end and
        // capacity with the other two fields null.
        val timeline = when {
            error == ScheduleError.NOT_FOUND -> null
            snapshot != null && !snapshot.isStale ->
                service.merge(account, snapshot, viewModel.pendingWindowGroups)
            shown != null -> shown.copy(
                content = shown.content.copy(
                    windows = shown.content.windows.map { TimeWindow(it.start, it.end, it.capacity, null, null) },
                ),
            )
            else -> snapshot
        }
        // Clearing after the merge keeps the same groups from being applied twice.
        viewModel.pendingWindowGroups.clear()
        // The error is kept only when no timeline could be built.
        val updated = state.copy(
            scheduleError = if (timeline == null) error else null,
            scheduleNotice = null,
        )
        if (timeline == null) {
            viewModel.mutableState.value = updated.copy(
                roomSchedule = service.buildPlaceholder(account, state.venue, state.bookings, state.cart),
            )
        } else {
            viewModel.showTimeline(updated, timeline)
        }
    }
}

/*
 * Every 15 seconds, resets or refreshes the availability schedule while a venue is loaded and not
 * processing, and parking lookup is not NOT_FOUND.
 */
package app.booking5

import app.route.FavoriteSource
import app.schedule2.LookupState
import kotlinx.coroutines.delay

suspend fun BookingHostFragment.pollingTask(scheduleSource: FavoriteSource?) {
    // Without a schedule source nothing is polled.
    if (scheduleSource == null) return
    while (true) {
        val state = viewModel.state.value
        if (state.venue != null && !state.venueProcessing &&
            state.parkingState != LookupState.NOT_FOUND
        ) {
            val snap = state.availabilitySnapshot?.snapshot
            // The schedule is reset when auto-refresh is off or the snapshot is missing or stale.
            if (!viewModel.autoRefresh || snap == null || snap.stale) {
                viewModel.resetSchedule()
            } else if (!state.availabilityRefreshing) {
                viewModel.refreshSchedule(state, snap)
            }
        }
        // The loop ends only when the coroutine is cancelled, which delay observes.
        delay(15_000L)
    }
}

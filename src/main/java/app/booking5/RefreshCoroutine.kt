/*
 * Waits until the page is ready (its catalog has loaded), then, only when authorized, shows the
 * user's bookings again.
 */
package app.booking5

import kotlinx.coroutines.flow.first

suspend fun AppViewModel.refresh() {
    state.first { it.catalog != null }
    if (state.value.isAuthorized) {
        reloadBookings()
    }
}

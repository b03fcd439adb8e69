/*
 * Applies the state's viewMode to the fragment, but only when it differs from the previous
 * emission.
 */
package app.booking5

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

suspend fun BookingHostFragment.viewModeTask() {
    viewModel.state.map { it.viewMode }.distinctUntilChanged()
        .collect { viewMode -> applyViewMode(viewMode) }
}

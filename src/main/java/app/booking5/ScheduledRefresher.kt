/*
 * Forwards each distinct refresh schedule from the view model's state to a ViewModelAction bound
 * to the host.
 */
package app.booking5

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class ScheduledRefresher(
    private val viewModel: BookingHostFragment,
) {
    suspend fun run() {
        viewModel.viewModel
            .state
            .map { it.refreshSchedule }
            .distinctUntilChanged()
            .collect(ViewModelAction(viewModel))
    }
}

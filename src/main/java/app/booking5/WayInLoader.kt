/*
 * Watches the view model's way-in target and reloads it on each distinct change, cancelling an
 * unfinished load when a newer target arrives.
 */
package app.booking5

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class WayInLoader(
    private val viewModel: BookingHostFragment,
) {
    suspend fun load() {
        viewModel.viewModel.state
            .map { it.wayInTarget }
            .distinctUntilChanged()
            .collectLatest(viewModel.viewModel::loadWayIn)
    }
}

/*
 * Toggles the booking host fragment's screen whenever the state's showFindScreen flag changes.
 */
package app.booking5

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import place.psycho.prototype.MainActivity

suspend fun MainActivity.flowCollectTask() {
    // Repeated flags are skipped, and collectLatest cancels a toggle still running when a newer
    // flag arrives.
    viewModel.state.map { it.showFindScreen }.distinctUntilChanged().collectLatest { showFind ->
        val h = lazyDelegate.value as BookingHostFragment
        h.screenToggleJob(this@flowCollectTask, showFind = showFind)
    }
}

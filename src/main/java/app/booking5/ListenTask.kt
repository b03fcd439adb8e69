/*
 * Calls onPendingSnapshotChanged with each new pendingSnapshotId from state, skipping repeats.
 */
package app.booking5

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

suspend fun AppViewModel.listenTask() {
    state.map { it.pendingSnapshotId }.distinctUntilChanged()
        .collect { id -> onPendingSnapshotChanged(id) }
}

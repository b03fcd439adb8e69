/*
 * Waits for the sync controller to report ready, then refreshes only when authorized.
 */
package app.booking5

import kotlinx.coroutines.flow.first

suspend fun AppViewModel.refresh() {
    syncController().ready.first { it }
    if (state.value.isAuthorized) {
        syncController().refresh()
    }
}

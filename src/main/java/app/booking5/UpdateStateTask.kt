/*
 * Downloads a booking snapshot and stores it as the month summary (the page's monthSummary).
 */
package app.booking5

import kotlinx.coroutines.flow.update

suspend fun AppViewModel.updateStateTask(id: Long, current: AppState) {
    val snapshot = withTask { downloadTask(id, current) }
    _state.update { st ->
        if (st.signedIn && pendingSnapshotId == id) st.copy(monthSummary = snapshot) else st
    }
}

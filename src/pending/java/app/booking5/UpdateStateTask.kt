/*
 * Downloads a booking snapshot and stores it as the booking history.
 */
package app.booking5

import kotlinx.coroutines.flow.update

suspend fun AppViewModel.updateStateTask(id: Long, current: AppState) {
    val snapshot = withTask { downloadTask(id, current) }
    _state.update { st ->
        if (st.signedIn && pendingSnapshotId == id) st.copy(bookingHistory = snapshot) else st
    }
}

/*
 * Reloads booking history by running a HistoryRequest built from g, the cached result h and flag
 * i. While the account is signed in, it stores the result, clears loading and records any failure.
 */
package app.booking5

import app.api.SuspendRunner as HistoryRequest
import app.booking4.BookingsResult
import app.errors.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update

class StateUpdater(
    private val g: AppViewModel,
    private val h: BookingsResult?,
    private val i: Boolean
) {
    suspend fun run(f: CoroutineScope) {
        val g = this@StateUpdater.g
        val h = this@StateUpdater.h
        val i = this@StateUpdater.i
        val bookingsResult = g.runRequest(HistoryRequest(g, h, i, 1))
        // If the caller was cancelled during the request, this throws before a stale result can
        // reach accountState.
        f.ensureActive()
        g.accountState.update { f0 ->
            if (f0.signedIn) {
                // Fall back to the already cached content when the request returned none
                val content = bookingsResult.content ?: h
                f0.copy(pastBookings = content, historyLoading = false, bookingsFailure = bookingsResult.failure?.let(::ApiException))
            } else {
                f0
            }
        }
    }
}

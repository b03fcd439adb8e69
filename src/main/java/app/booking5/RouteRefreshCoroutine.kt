/*
 * Saves a reservation's journal draft (DynamicProlongRequest's draft branch): posts it through the
 * container's CommentService (trimmed and capped; an uncertain failure is checked by reading the
 * booking back) and clears the draft's save state, or keeps the failure in it. current is the
 * page the save started from; the state is changed only while the same reservation stays signed
 * in.
 */
package app.booking5

import app.booking.state.NoteSaveState
import app.booking7.CommentService
import app.booking7.Failed2
import app.gateway.GatewayException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlin.coroutines.cancellation.CancellationException

class RouteRefreshCoroutine(
    private val viewModel: BookingViewModel,
    private val reservationId: Long,
    private val draft: String,
    private val current: Page,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val failure = try {
            val saved = (viewModel.container.timetableCacheLazy.value as CommentService).postComment(reservationId, draft)
            if (saved is Failed2) GatewayException(saved.failure, saved.detail) else null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e
        }
        viewModel.stateFlow.update {
            if (it.signedIn && it.navigation.current().serverBookingID == reservationId) {
                it.copy(bookingDraft = if (failure == null) null else NoteSaveState(failure))
            } else {
                it
            }
        }
    }
}

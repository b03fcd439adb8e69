/*
 * Saves a reservation's journal draft (DynamicProlongRequest's draft branch): sends it through the
 * container's door client (setComment) and clears the draft's save state, or keeps the failure in
 * it. current is the page the save started from; the state is changed only while the same
 * reservation stays signed in.
 */
package app.booking5

import app.booking.state.NoteSaveState
import app.bookings.dto.DoorClient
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
            (viewModel.container.ticketsRepositoryLazy.value as DoorClient).setComment(reservationId, draft)
            null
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

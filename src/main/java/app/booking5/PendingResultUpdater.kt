/*
 * Runs one step of a booking cancellation and stores the outcome as the page's booking status.
 * With no pending request it asks for a preview, whose quote and option become the new pending
 * request; with one, it cancels using them. Confirmed, already-cancelled and uncertain outcomes
 * reach finishCancel before the state is touched, so these calls happen even when the status is
 * later dropped.
 */
package app.booking5

import app.booking.state.*
import app.booking7.*
import app.event.*
import app.exception.*
import kotlinx.coroutines.flow.update

internal suspend fun updatePendingResult(pending: PendingRequest?, viewModel: AppViewModel, key: BookingKey, page: Page) {
    val selection = page.navigation.currentDestination()
    val bookingStatus: BookingStatus = try {
        val cancelResult = if (pending == null) {
            viewModel.services.useCases().cancelService.previewCancel(key)
        } else {
            viewModel.services.useCases().cancelService.cancelBooking(key, pending.quote, pending.option)
        }
        when (cancelResult) {
            is Preview -> {
                PendingRequest(cancelResult.quote, null, cancelResult.option)
            }
            is Canceled -> {
                viewModel.services.analytics.onEvent(BookingChanged(EventAction.CANCEL))
                viewModel.finishCancel(cancelResult.cancellation.bookingId, true)
                BookingStatus.Cancelled(cancelResult.cancellation.summary)
            }
            is AlreadyCanceledFailure -> {
                viewModel.finishCancel(cancelResult.bookingId, true)
                BookingStatus.Idle
            }
            else -> error("unexpected $cancelResult")
        }
    } catch (e: CancelException) {
        // Only an uncertain failure goes to finishCancel, with false and the booking captured
        // before the call; other failures just become Failed.
        if (e.kind == FailureKind.UNCERTAIN) {
            viewModel.finishCancel(selection.serverBookingID, false)
        }
        BookingStatus.Failed(e)
    }
    // The status is only stored while the page still shows the booking it was requested for.
    viewModel.mutableState.update { current ->
        if (current.navigation.currentDestination() == selection) {
            val bookingId = current.navigation.currentDestination().serverBookingID
            // A booking without an id is matched by the pending reference; if that is also null,
            // the key is null, never equals key, and the status is dropped.
            val currentKey = if (bookingId != null) {
                IdKey(bookingId)
            } else {
                viewModel.pendingReference?.let { ReferenceKey(it) }
            }
            if (currentKey == key) {
                current.copy(bookingStatus = bookingStatus)
            } else {
                current
            }
        } else {
            current
        }
    }
}

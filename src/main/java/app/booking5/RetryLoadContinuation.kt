/*
 * Opens a booking's door through the door opener service and turns the outcome into a BookingInfo
 * that is published to the view model's state. Success records the door and an open-until time two
 * seconds ahead. An ActionException becomes a BookingInfo that carries its status and reason,
 * while other exceptions propagate.
 */
package app.booking5

import app.auth2.ActionException
import app.auth2.ConnectionStatus
import app.booking.state.BookingInfo
import app.booking4.Booking
import app.booking4.Door
import app.booking7.DoorOpener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class RetryLoadContinuation(
    private val viewModel: AppViewModel,
    private val booking: Booking,
    private val door: Door,
    private val bookingId: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        finishRetry(
            try {
                // The door opener service the container serves (the code's doorOpener), which checks
                // the booking against its stored copy before the door client opens the door.
                (viewModel.container.airportsSourceLazy.value as DoorOpener).openDoor(booking, door)
                BookingInfo(
                    bookingId = bookingId,
                    door = door,
                    openUntil = 2000L + System.currentTimeMillis()
                )
            } catch (j_1: ActionException) {
                BookingInfo(bookingId = bookingId, status = j_1.status, reason = j_1.reason)
            }
        )
    }

    private fun finishRetry(b_: BookingInfo) {
        // The result is kept out of state if the user signed out in the meantime, but the
        // unavailability check below still runs.
        if (viewModel.state.value.signedIn) {
            viewModel.mutableState.update { it.copy(bookingDoor = b_) }
        }
        if (b_.status == ConnectionStatus.UNAVAILABLE) {
            val openBookingId = viewModel.state.value.navigation.currentDestination().serverBookingID
            // onBookingUnavailable fires only when the route on screen shows this same booking.
            if (openBookingId != null && openBookingId == bookingId) {
                viewModel.onBookingUnavailable()
            }
        }
    }
}

/*
 * Sleeps until a booking's start and then until its end, re-running the host's pending action with
 * the latest state at each moment; absent or cancelled bookings and moments already past are
 * skipped.
 */
package app.booking5

import app.booking4.Booking
import kotlinx.coroutines.delay

class CountdownTicker(
    private val viewModel: BookingHostFragment,
) : suspend (Any?) -> Unit {
    // The shown reservation's booking as CollectUntilCancelled's flow delivers it.
    override suspend fun invoke(booking: Any?) = tick(booking as Booking?)

    suspend fun tick(current: Booking?) {
        if (current == null || current.cancelled) return
        // Re-render once at the start and once at the end of the booking
        for (moment in listOf(current.start, current.endMillis)) {
            val wait = moment - System.currentTimeMillis()
            if (wait > 0L) {
                delay(wait)
                viewModel.pendingAction?.invoke(viewModel.viewModel.state.value)
            }
        }
    }
}

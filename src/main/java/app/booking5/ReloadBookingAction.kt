/*
 * Reloads active bookings and stores them in the view model state, but only if the state is still
 * active after the load. When a booking is current and the slot's price rule is dynamic, the new
 * state goes through applyPriced instead.
 */
package app.booking5

import app.booking7.BookingsContent as BookingList
import kotlinx.coroutines.CoroutineScope

internal class ReloadBookingAction(private val viewModel: BookingViewModel) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val bookings = viewModel.loadSafely(FetchAction(viewModel, 0)::invoke) as BookingList
        // Read after the load suspends, so edits made meanwhile are kept.
        val current = viewModel.state.value
        if (!current.signedIn) {
            return
        }
        val updated = current.copy(activeBookings = bookings)
        val rule = current.cartPricing
        if (current.currentBooking() != null && rule != null && rule.isDynamic()) {
            viewModel.applyPriced(updated, rule)
            return
        }
        viewModel.store.value = updated
    }
}

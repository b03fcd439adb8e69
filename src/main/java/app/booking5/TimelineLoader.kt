/*
 * Fetches a room's booking status, or submits a reservation when a plan is given, and turns the
 * reply into a result state. TimelineLoader.load logs and applies a split when the booking is
 * done, then publishes the outcome into the shared view model state with a compare-and-set retry
 * loop so that concurrent page updates are kept.
 */
package app.booking5

import app.api.CartError
import app.booking.state.Failed
import app.booking.state.Outcome
import app.booking.state.Plan2 as Plan
import app.booking.state.ResultState
import app.booking7.ChangedPlan
import app.booking7.DoneState
import app.booking7.ReservationService
import app.event.Event
import app.event.EventKind

internal class TimelineLoader(
    private val plan: Plan?,
    private val viewModel: AppViewModel,
    private val roomId: Long?,
    private val account: Page,
) {
    suspend fun load() {
        val outcome: ResultState = try {
            val reservations = viewModel.app.component.reservationService.value as ReservationService
            // With no plan the booking is only checked; otherwise the plan's times and selection
            // are reserved. Both branches need a non-null roomId.
            val status = if (plan == null) {
                reservations.checkBooking(roomId!!)
            } else {
                reservations.reserve(roomId!!, plan.times, plan.selected)
            }
            if (status is DoneState) {
                viewModel.app.repository.onEvent(
                    Event(EventKind.SPLIT),
                )
                viewModel.applySplit(roomId, false)
            }
            if (status is ChangedPlan) {
                // Example: a 90-minute range gives 5,399,999 / 1,800,000 + 1 = 3 slots, and 3 / 2
                // = 1, so selected is start plus 1,800,000.
                val times = status.times
                val start = times.start
                // start of the middle half-hour slot of the range
                val selected =
                    start +
                        ((times.end - start - 1L) / 1_800_000L + 1) /
                        2 *
                        1_800_000L
                Plan(times, selected, status.changed)
            } else {
                Outcome(status)
            }
        } catch (error: CartError) {
            Failed(error)
        }
        val state = viewModel.stateFlow
        // Retries until compareAndSet sees an unchanged value. If the page is not on the account's
        // current navigation or is signed out, the same page is written back and nothing changes.
        while (true) {
            val previous = state.value
            var page = previous
            if (page.navigation.current() == account.navigation.current() && page.signedIn) {
                page = page.copy(reservation = outcome)
            }
            if (state.compareAndSet(previous, page)) break
        }
    }
}

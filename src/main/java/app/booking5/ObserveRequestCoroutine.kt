/*
 * Sends a booking request and merges the result into account state, but only if the user is still
 * looking at the same reservation. If the screen changed, another reservation is selected, or the
 * user is not signed in, the result is dropped without changing state.
 */
package app.booking5

import app.booking.state.BookingLoadedState
import app.booking4.Choice
import app.language.EquipmentId
import app.booking7.BookingInteractor
import app.booking7.Invoice
import app.booking7.Pending
import app.booking7.Refreshed
import app.booking7.Reset
import app.booking7.Result
import app.navigation.AppScreen as Screen

internal suspend fun AppViewModel.observeRequest(bookingId: Long, choice: Choice, equipment: EquipmentId) {
    val interactor = this.app.services().bookingInteractor.value as BookingInteractor
    val result = interactor(bookingId, choice, equipment) as Result
    val current = this.state.value as AccountState

    val screen = current.routeType
    if (screen != Screen.RESERVATION) return
    val selectedId: Long? = current.navigation.current().serverBookingID
    if (selectedId == null) return
    // The request suspends, so these checks catch a selection that changed while it was running.
    if (selectedId != bookingId) return
    if (current.signedIn) {
        // Pending results bring their own items. A Refreshed result with null items, or any other
        // result, keeps the items already loaded.
        val items: List<*> = if (result is Pending) {
            result.changes
        } else {
            val bookingCurrent = current.bookingLoaded.items
            if (result is Refreshed) {
                val refreshed = result.items
                refreshed ?: bookingCurrent

            } else {
                bookingCurrent
            }
        }

        val flow = this.stateFlow
        // This compare-and-set loop rereads the state and retries until no concurrent writer
        // changed it in between. This keeps other fields and applies the side effects below
        // exactly once.
        while (true) {
            val previous = flow.value as AccountState
            val next: AccountState = previous.copy(
                bookingLoaded = BookingLoadedState(items, false, result)
            )
            if (flow.compareAndSet(previous, next)) {
                if (result is Invoice) {
                    this.openInvoice(result.reference.value)
                } else if (result == Reset) {
                    this.syncNow()
                }

                return
            }
        }
    }
}

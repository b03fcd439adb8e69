/*
 * Turns a value sent from the booking UI into a view-model action for one reservation id, with
 * kind choosing how that value is read. Kind 0 navigates to a prolongation screen, 1 launches a
 * request coroutine, 2 opens a listed change, and any other kind saves a journal draft. Every
 * branch does nothing when id is null. Kinds 1, 2 and the draft branch also require the
 * RESERVATION route for that same reservation id. The two coroutine branches each keep one job in
 * their own field and drop new calls while that job is still active.
 */
package app.booking5

import androidx.lifecycle.viewModelScope
import app.booking.state.NoteSaveState
import app.booking4.Choice
import app.booking4.ShiftDirection
import app.booking7.BookingSnapshot
import app.language.EquipmentId
import app.util.LocaleUtils
import app.navigation.AppRoute
import app.navigation.AppScreen
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The argument is untyped, so callers must pass the type their kind expects, or the cast throws.
 */
class DynamicProlongRequest(val id: Long?, val fragment: BookingHostFragment, val kind: Int) : (Any?) -> Unit  {
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                val direction = o as ShiftDirection
                if (id != null) {
                    val reservationId = id
                    val viewModel = fragment.viewModel
                    // FORWARD maps to PROLONG and every other direction to PROLONG_BACK. The
                    // reservation id is placed in the route's server booking id.
                    val screen = if (direction == ShiftDirection.FORWARD) AppScreen.PROLONG else AppScreen.PROLONG_BACK
                    val route = AppRoute(screen, serverBookingID = reservationId)
                    viewModel.navigateTo(route, true)
                }
            }
            1 -> {
                val choice = o as Choice
                if (id != null) {
                    val reservationId = id
                    val viewModel = fragment.viewModel
                    val current = viewModel.state.value
                    if (current.routeType == AppScreen.RESERVATION) {
                        val equipment = current.navigation.current().serverBookingID
                        // Starting the request also requires a signed-in state.
                        if (equipment != null && equipment == reservationId && current.signedIn) {
                            val job = viewModel.cancellableJob
                            // A new job starts only if none exists or the last one has finished,
                            // so repeated clicks during a request are dropped.
                            if (job == null || !job.isActive) {
                                // The language is English when the locale is "en"; every other
                                // locale uses RUSSIAN.
                                val language = if (LocaleUtils.isLanguage("en")) EquipmentId.ENGLISH else EquipmentId.RUSSIAN

                                // Any earlier error is cleared before launch, so it is not shown
                                // while the new request runs.
                                viewModel.stateFlow.update {
                                    it.copy(bookingHistory = it.bookingHistory.copy(error = null))
                                }

                                viewModel.cancellableJob = viewModel.viewModelScope.launch {
                                    viewModel.observeRequest(reservationId, choice, language)
                                }
                            }
                        }
                    }
                }
            }
            2 -> {
                val changeId = o as Long
                if (id != null) {
                    val reservationId = id
                    val viewModel = fragment.viewModel
                    val current = viewModel.state.value
                    if (current.routeType == AppScreen.RESERVATION) {
                        val equipment = current.navigation.current().serverBookingID
                        if (equipment != null && equipment == reservationId) {
                            val changes = current.bookingHistory.changes
                            // Only a change already present in the loaded history is opened, as
                            // "R" plus its id.
                            if (changes.any { it.id == changeId }) {
                                viewModel.openReservation("R${changeId}")
                            }
                        }
                    }
                }
            }
            else -> {
                val draft = o as String
                if (id != null) {
                    val reservationId = id
                    val viewModel = fragment.viewModel
                    val current = viewModel.state.value
                    val snapshot = current.serverBooking.data as BookingSnapshot?
                    if (snapshot != null && current.signedIn &&
                        current.routeType == AppScreen.RESERVATION) {
                        val equipment = current.navigation.current().serverBookingID
                        // Saving requires a snapshot that is not stale. The details' booking id is
                        // compared as a string, so reservation 57 matches "57".
                        if (equipment != null && equipment == reservationId && snapshot.staleSince == null) {
                            val details = snapshot.details
                            if (details.booking.id == reservationId.toString()) {
                                val job = viewModel.cancellableJob2
                                if (job == null || !job.isActive) {
                                    // Trimmed, at most 1024 chars, without a dangling high surrogate at the end
                                    val normalized = draft.trim().take(1024).dropLastWhile { it.isHighSurrogate() }
                                    // An unchanged draft is not saved and leaves the state
                                    // untouched; a null journal counts as empty.
                                    if (normalized == (details.booking.comment ?: "")) {
                                        return
                                    }

                                    // The draft state is reset to NoteSaveState(null) before the
                                    // save starts.
                                    viewModel.stateFlow.update {
                                        it.copy(bookingDraft = NoteSaveState(null))
                                    }

                                    // The coroutine receives the raw draft and the state read
                                    // above. The normalized text is used only for the no-change
                                    // check.
                                    viewModel.cancellableJob2 = viewModel.viewModelScope.launch(
                                        block = RouteRefreshCoroutine(viewModel, reservationId, draft, current, null))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

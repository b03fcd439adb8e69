/*
 * Sends a room problem draft for a booking and folds the three sync outcomes into the shared
 * state. Every result and every reader error except signed-out clears sending and progress. A
 * signed-out error goes to the error callback. Only a confirmed result closes the chosen photos
 * and empties the chosen map.
 */
package support

import app.booking.Confirmed
import app.booking.Rejected
import app.booking.Unconfirmed
import app.content.UpdateManifestFunction
import app.reader.CardReadError
import app.reader.CardReadException
import app.reader.DraftItem
import app.reader.RoomProblemDraft
import kotlinx.coroutines.flow.update

internal suspend fun RoomProblemViewModel.RoomProblemSubmitter(
    booking: Long,
    descriptionReport: ArrayList<DraftItem>,
    snapshot: RoomProblemState
) {
    try {
        // The description comes from the caller's snapshot rather than the current state, and the
        // photos come from the separately passed list. Progress is reported through an adapter
        // over this view model.
        val result = useCase.sync(
            reservationId = booking,
            draft = RoomProblemDraft(
                description = snapshot.description,
                items = descriptionReport,
            ),
            onProgress = UpdateManifestFunction(5, this),
        )
        when (result) {
            is Rejected -> stateFlow.update {
                // A rejection keeps the chosen entries for editing, and the next accepted edit in
                // updateEntry clears invalid again.
                it.copy(
                    sending = false,
                    progress = null,
                    invalid = result.error
                )
            }

            is Unconfirmed -> stateFlow.update {
                // Outcome unknown: the chosen entries are kept and the state is flagged for reconciliation.
                it.copy(
                    sending = false,
                    progress = null,
                    failure = result.failure,
                    reconcile = true
                )
            }

            is Confirmed -> {
                // The chosen photos are released only after a confirmed send.
                closeResources()
                stateFlow.update {
                    it.copy(
                        sending = false,
                        progress = null,
                        chosen = emptyMap(),
                        sent = result.bookingId
                    )
                }
            }
        }
    } catch (e: CardReadException) {
        // On sign-out, sending and progress are left as they were.
        if (e.code == CardReadError.SIGNED_OUT) {
            onError()
        } else {
            stateFlow.update {
                it.copy(
                    sending = false,
                    progress = null,
                    failure = e
                )
            }
        }
    }
}

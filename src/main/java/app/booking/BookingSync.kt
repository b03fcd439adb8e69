/*
 * Submits a room problem report for a reservation. It trims and validates the description and the
 * item comments, then uploads up to five photos per item while reporting progress, then sends the
 * report. It returns Rejected on a validation failure and Confirmed with the
 * report id on success. It returns Unconfirmed when an OFFLINE or SERVICE error leaves delivery in
 * doubt and no single matching ticket exists. Analytics records only successful submissions.
 */
package app.booking

import analytics.AnalyticsTracker
import app.api.ApiService
import app.api.TicketRepository
import app.event.TicketSubmitted
import app.reader.CardReadError
import app.reader.CardReadException
import app.reader.ProblemItem
import app.reader.RoomProblemDraft
import app.reader.RoomProblemReport
import app.content.UpdateManifestFunction
import messaging.support.MessagingUtils

class BookingSync(internal val gateway: ApiService, private val tickets: TicketRepository, private val activity: AnalyticsTracker) {
    suspend fun sync(reservationId: Long, draft: RoomProblemDraft, onProgress: UpdateManifestFunction): SyncResult {
        val description = draft.description.trim().toString()
        val comments = draft.items.map { it.comment.trim().toString() }

        val validationError = MessagingUtils.validateProblemReport(description, ArrayList(comments))
        if (validationError != null) return Rejected(validationError)

        // Uses the same five-photo cap as the upload loop, so items with 7 and 2 photos give a
        // total of 7.
        val photoTotal = draft.items.sumOf { minOf(it.photos.size, 5) }
        var photoDone = 0

        val items = draft.items.zip(comments).map { (item, comment) ->
            val ids = item.photos.take(5).map {
                val id = tickets.uploadPhoto(it)
                // Progress is reported after each upload, ending at (7, 7) in that example.
                onProgress.invoke(++photoDone, photoTotal)
                id
            }
            ProblemItem(item.type, MessagingUtils.clampToPercent(item.count), comment, ids)
        }

        val reportId = try {
            gateway.reportProblem(reservationId, RoomProblemReport(items, description))
        } catch (e: CardReadException) {
            // Any other error code propagates to the caller unchanged.
            if (e.code != CardReadError.OFFLINE && e.code != CardReadError.SERVICE) throw e

            // The report may have arrived anyway: look for exactly one ticket with the same photos
            val sentPhotoIds = items.flatMap { it.photos }
            // Without photo ids no ticket can be matched.
            if (sentPhotoIds.isEmpty()) return Unconfirmed(e)

            val existing = try {
                tickets.getTickets()
            } catch (x: CardReadException) {
                return Unconfirmed(e)
            }
            val match = existing.singleOrNull {
                // Sorting makes photo order irrelevant; zero matches or several matches both give
                // Unconfirmed.
                it.reservation == reservationId && it.photos.sorted() == sentPhotoIds.sorted()
            } ?: return Unconfirmed(e)
            match.id
        }

        activity.onEvent(TicketSubmitted("roomProblem", true, photoTotal > 0))
        return Confirmed(reportId)
    }
}

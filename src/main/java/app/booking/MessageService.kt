/*
 * Sends new support tickets and replies to open tickets, and lists past, non-cancelled bookings a
 * page at a time. Both send paths validate first, then upload photos one by one while reporting
 * progress, then submit. They record the ticket or message ids that already exist before
 * submitting. If submitting fails with an offline or service error, withFallback reloads and
 * returns a newly appeared entry with the same text and photo URLs, treating the send as done.
 */
package app.booking

import analytics.AnalyticsTracker
import app.api.TicketRepository
import app.bookings.dto.CopyBookingService
import app.core.SortKeyComparator
import app.event.TicketSubmitted
import app.reader.Attachment
import app.reader.CardReadError
import app.reader.CardReadException
import app.reader.TicketDraft
import app.support.ComplaintType
import app.support.GraphemeCounter
import app.support.SupportThread
import app.support.SupportTicket
import app.support.TicketStatus
import common.AttachmentRules

class MessageService(
    val repository: TicketRepository,
    private val bookings: CopyBookingService,
    private val activity: AnalyticsTracker,
) {

    internal suspend fun sendMessage(
        draft: TicketDraft,
        progress: (current: Int, total: Int) -> Unit,
    ): SupportTicket {
        // Account deletion requests are refused before any network call.
        if (draft.kind == ComplaintType.ACCOUNT_DELETION) throw CardReadException(CardReadError.REFUSED)
        val message = draft.message.trim()
        val remaining = GraphemeCounter.remainingCharacters(message)
        // A positive count means the trimmed text is too short, and that count is passed as the
        // error position.
        if (remaining > 0) throw CardReadException(CardReadError.TOO_SHORT, null, remaining, 2)

        // The ids are taken before uploading, so the fallback skips tickets that existed before
        // this send.
        val existing = repository.getTickets().mapTo(mutableSetOf()) { it.id }
        val media = uploadMedia(draft.photos, progress)
        // If several new tickets match, maxByOrNull picks the newest. If none match, the fallback
        // gives null and the original error is rethrown.
        val ticket = withFallback(
            op = { repository.submitTicket(draft, message, media) },
            fallback = {
                repository.getTickets()
                    .filter { it.id !in existing && it.message == message && it.photos == media }
                    .maxByOrNull { it.createdAt ?: 0L }
            },
        )

        activity.onEvent(
            TicketSubmitted(draft.kind.name, draft.room != null || draft.reservation != null, media.isNotEmpty()),
        )
        return ticket
    }

    suspend fun loadVisible(before: Long?): BookingOptions {
        val now = System.currentTimeMillis()
        // With no cursor, now + 1 is used for the first page. Later calls pass back the returned
        // next value.
        val cursor = before ?: (now + 1)
        val page = bookings.runOnIo { bookings.getReservationsBefore(cursor) }
        // Bookings that are cancelled or have not started yet are dropped, so a page can hold
        // fewer items than were fetched.
        val visible = page.bookings
            .filter { !it.cancelled && it.start <= now }
            .sortedWith(SortKeyComparator(4))
        return BookingOptions(visible, page.next)
    }

    suspend fun warmUp() {
        try {
            // Only CardReadException is swallowed here. Other exceptions still reach the caller.
            repository.updateTicketsVisit()
        } catch (error: CardReadException) {
            // Failures here are ignored.
        }
    }

    private suspend fun <T> withFallback(
        op: suspend () -> T,
        fallback: suspend () -> T?,
    ): T {
        try {
            return op()
        } catch (error: CardReadException) {
            // Only these two codes try the fallback. Any other code is rethrown unchanged.
            if (error.code == CardReadError.OFFLINE || error.code == CardReadError.SERVICE) {
                return fallback()
                    ?: throw error
            }
            throw error
        }
    }

    @Throws(CardReadException::class)
    private suspend fun uploadMedia(
        photos: List<Attachment>,
        progress: (current: Int, total: Int) -> Unit,
    ): List<String> {
        // At most five attachments, each up to 5 MiB and accepted by the attachment rules.
        if (photos.size > 5)
            throw CardReadException(CardReadError.INVALID_MEDIA)
        for (photo in photos) {
            // Every photo is checked before any upload starts, so one bad attachment means nothing
            // is uploaded.
            if (photo.size > 5242880 || AttachmentRules.check(photo.size, photo.mimeType) != null) throw CardReadException(CardReadError.INVALID_MEDIA)
        }
        return photos.mapIndexed { i, photo ->
            progress(i + 1, photos.size)
            repository.uploadPhoto(photo.fileName)
        }
    }

    suspend fun submitRequest(
        id: Long,
        content: String,
        media: ArrayList<Attachment>,
        progress: (current: Int, total: Int) -> Unit,
    ): SupportThread {
        val message = content.trim()
        val ticket = repository.getTicket(id)
        // The status is checked before the empty-message shortcut, so even an empty reply to a
        // non-pending ticket throws.
        if (ticket.ticket.status != TicketStatus.PENDING) throw CardReadException(CardReadError.CLOSED)
        if (message.isEmpty() && media.isEmpty()) return ticket

        val known = ticket.messages.mapTo(mutableSetOf()) { it.id }
        val urls = uploadMedia(media, progress)
        // The fallback counts the send as done only if a new non-staff message matches both the
        // text and the uploaded URLs.
        return withFallback(
            op = { repository.sendMessage(id, message, urls) },
            fallback = {
                val thread = repository.getTicket(id)
                if (thread.messages.any { it.id !in known && !it.isStaff && it.message == message && it.photos == urls }) thread else null
            },
        )
    }
}

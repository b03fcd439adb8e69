/*
 * Turns support tickets, composer state, support content and account-deletion requests into
 * display models and strings, resolving every text through the given Context. The locale is read
 * once at construction and used both to uppercase statuses and to format dates. buildTicketModel
 * relies on statusText and formatDate; the other builders stand alone and keep no state between
 * calls.
 */
package app.booking2

import android.content.Context
import app.R
import app.model2.AccountDeletionRequest
import app.exception.ParcelException
import app.booking5.DateFormatter
import app.geo.Catalog
import app.reader.CardReadError
import app.fragment.ResourceUtils
import app.support.GraphemeCounter
import app.support.SupportTicket
import app.support.TicketStatus
import status.SupportStatus
import support.SupportContent
import support.TicketComposerState
import tickets.TicketAttachment
import tickets.TicketComposerViewModel
import tickets.TicketModel
import java.util.Locale

class TicketUiMapper(
    private val context: Context,
) {
    /**
     * Captured once, so a mapper created before a locale change keeps the old locale for dates and
     * uppercasing.
     */
    private val locale: Locale = Locale.getDefault()

    fun buildTicketModel(ticket: SupportTicket, catalog: Catalog?): TicketModel {
        // A reservation takes precedence over a room; with neither, the title is null.
        val title = ticket.reservation?.let { reservationId ->
            ResourceUtils.concat(reservationId.toLong(), "RA")
        } ?: ticket.room?.let { roomId ->
            val room = catalog?.getRoomById(roomId)
            // Falls back to the room id as text when no catalog is given or the room is not found.
            context.getString(R.string.booking_room, room?.name ?: roomId.toString())
        }

        // Status always uses the short wording, uppercased in the stored locale.
        return TicketModel(
            id = ticket.id,
            kind = ticket.kind,
            createdLabel = ticket.createdAt?.let { formatDate(it) },
            title = title,
            status = statusText(ticket, short = true).uppercase(locale),
            hasResponse = ticket.hasResponse,
            hasUnread = ticket.unreadMessages > 0,
            message = ticket.message,
            photosLabel = ticket.photosCount.takeIf { it > 0 }?.let {
                // Built only when at least one photo is attached; a count of 0 leaves the label
                // null.
                context.getString(R.string.support_message_photos, it)
            },
        )
    }

    fun buildBookingState(
        state: TicketComposerState,
        hint: String,
        fallback: String,
        hideCounter: Boolean,
    ): TicketComposerViewModel {
        // Preparing or sending blocks both attaching and sending in the model below.
        val busy = state.preparing || state.sending
        val progress = state.progress
        // Checked in order: preparing, then upload progress, then sending, then fallback. For
        // example, progress (2, 5) while sending shows the progress text with 2 and 5, not the
        // sending text.
        val action = when {
            state.preparing -> context.getString(R.string.support_attach_preparing)
            progress != null -> context.getString(
                R.string.support_upload_progress,
                progress.first,
                progress.second,
            )
            state.sending -> context.getString(R.string.support_sending)
            else -> fallback
        }

        // Attaching stops at 5 photos, so with 4 the user may add one more. With the counter
        // shown, sending needs non-blank text or a photo; with it hidden, any state that isn't
        // busy may send. Blank attachment labels fall back to a default that carries the one-based
        // index.
        return TicketComposerViewModel(
            text = state.text,
            hint = hint,
            counter = if (hideCounter) null else {
                // The counter shows GraphemeCounter's count for the text, not its length in chars.
                context.getString(R.string.support_message_counter, GraphemeCounter.countGraphemes(state.text))
            },
            photos = state.photos.mapIndexed { index, file ->
                TicketAttachment(
                    source = file,
                    title = file.label.ifBlank { context.getString(R.string.support_attachment_default, index + 1) },
                    removeTitle = context.getString(R.string.support_attachment_remove, index + 1),
                )
            },
            canAttach = !busy && state.photos.size < 5,
            canSend = !busy && (hideCounter || state.text.isNotBlank() || state.photos.isNotEmpty()),
            busy = busy,
            button = action,
            // A non-blank message from the error wins; otherwise the text follows the error kind's ordinal.
            error = state.error?.let { error ->
                error.message.takeUnless { it.isNullOrBlank() } ?: when (error.code.ordinal) {
                    // Ordinal 0 reuses the generic error text; ordinals 2, 3 and any above 6 end
                    // in the send-failed text.
                    0 -> context.getString(R.string.mileage_error_generic)
                    1 -> context.getString(R.string.network_error)
                    // Positions of 10 or more switch to a wording without the number, so position
                    // 9 is shown but position 10 is not.
                    4 -> if (error.position >= 10) {
                        context.getString(R.string.error_photo_read_failed_many)
                    } else {
                        context.getString(R.string.error_photo_read_failed, error.position)
                    }
                    5 -> context.getString(R.string.error_photo_too_large)
                    6 -> context.getString(R.string.error_photo_empty)
                    else -> context.getString(R.string.support_send_failed)
                }
            },
        )
    }

    fun buildStatusModel(
        content: SupportContent,
        enabled: Boolean,
    ): SupportStatus {
        val error = content.error
        // Busy when enabled and either loading or still without both data and error. For example,
        // enabled with no data, no error and loading false still counts as busy.
        val busy = enabled && (content.busy || content.data == null && error == null)
        val message = when {
            // Order matters: being disabled wins over any error, and an OFFLINE error shows the
            // network text even if it carries its own message.
            !enabled -> context.getString(R.string.mileage_error_generic)
            error != null && error.code == CardReadError.OFFLINE -> context.getString(R.string.network_error)
            error != null -> error.message?.takeUnless { it.isBlank() }
                ?: context.getString(R.string.support_load_failed)
            else -> null
        }
        // The last two flags are "disabled" and "enabled with an error", so they are never both
        // true.
        return SupportStatus(
            busy,
            message,
            !enabled,
            enabled && error != null,
        )
    }

    fun formatStatusLabel(request: AccountDeletionRequest): String {
        // Only ordinals 0 to 3 are mapped; any further status throws ParcelException(8).
        val status = when (request.status.ordinal) {
            0 -> context.getString(R.string.account_deletion_status_pending)
            1 -> context.getString(R.string.account_deletion_status_approved)
            2 -> context.getString(R.string.account_deletion_status_rejected)
            3 -> context.getString(R.string.account_deletion_status_completed)
            else -> throw ParcelException(8)
        }
        return context.getString(R.string.account_deletion_request_label, request.id, status)
    }

    fun statusText(ticket: SupportTicket, short: Boolean): String {
        // Branch order settles overlaps. In the short form, a response outranks cancellation, so a
        // canceled ticket with a response shows the response text when short and the canceled text
        // when long. A resolved ticket uses the response text in the long form.
        val resId = when {
            short && ticket.hasResponse -> R.string.support_status_response
            ticket.status == TicketStatus.CANCELED -> R.string.support_status_canceled
            ticket.status == TicketStatus.RESOLVED -> if (short) {
                R.string.support_status_resolved
            } else {
                R.string.support_status_response
            }
            short -> R.string.support_status_open
            else -> R.string.support_status_waiting
        }
        return context.getString(resId)
    }

    fun formatDate(timestamp: Long): String {
        // English gets a month-first pattern and all other languages a day-first one; both use a
        // 24-hour hour without padding.
        val pattern = if (locale.language == "en") {
            "MMMM d, yyyy, H:mm"
        } else {
            "d MMMM yyyy, H:mm"
        }
        return DateFormatter.formatTimestamp(timestamp, pattern, locale)
    }
}

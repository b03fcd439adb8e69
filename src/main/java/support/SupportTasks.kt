/*
 * The support view model's loading tasks. SupportViewModel launches each in its scope with itself
 * as the argument: loadList reads the ticket list, fetchItems a page of past bookings for the
 * draft's booking picker, loadPage the selected ticket's thread, and drainQueue refreshes that
 * thread for as long as refreshes are pending, and runAndClose sends the composer: a reply to the
 * selected ticket, or else a new ticket from the draft. A signed-out error runs the logout callback
 * (handleSignedOut) and is not stored; other read errors are stored in the part of the state the
 * task fills, and busy flags are cleared in every case.
 */
package support

import app.persistence.TempFileHandle
import app.reader.Attachment
import app.reader.CardReadError
import app.reader.CardReadException
import app.reader.TicketDraft
import kotlinx.coroutines.flow.update

internal suspend fun loadList(model: SupportViewModel) {
    try {
        val tickets = model.interactor.repository.getTickets()
        model.stateFlow.update { it.copy(list = SupportContent(tickets)) }
    } catch (error: CardReadException) {
        val signedOut = model.handleSignedOut(error)
        model.stateFlow.update { it.copy(list = it.list.copy(busy = false, error = if (signedOut) null else error)) }
    }
}

/**
 * With [more] the page before [cursor] is added to the options already shown (loadBookingOptions
 * calls it so only while a cursor is left); without, the first page replaces them.
 */
internal suspend fun fetchItems(model: SupportViewModel, more: Boolean, cursor: Long?) {
    try {
        val page = model.interactor.loadVisible(if (more) cursor else null)
        model.stateFlow.update { state ->
            val draft = state.draft
            state.copy(
                draft = draft.copy(
                    bookingOptions = if (more) draft.bookingOptions + page.bookings else page.bookings,
                    bookingCursor = page.next,
                    loadingOptions = false
                )
            )
        }
    } catch (error: CardReadException) {
        model.handleSignedOut(error)
        model.stateFlow.update { it.copy(draft = it.draft.copy(loadingOptions = false)) }
    }
}

internal suspend fun loadPage(model: SupportViewModel, id: Long) {
    try {
        val thread = model.interactor.repository.getTicket(id)
        model.stateFlow.update { it.copy(thread = SupportContent(thread)) }
    } catch (error: CardReadException) {
        val signedOut = model.handleSignedOut(error)
        model.stateFlow.update { it.copy(thread = it.thread.copy(busy = false, error = if (signedOut) null else error)) }
    }
}

/**
 * Reloads the selected thread until no refresh is pending; a refresh asked for during a reload
 * runs one more. The shown thread is replaced only while the same ticket is still selected, and a
 * failed background refresh keeps it as it was.
 */
internal suspend fun drainQueue(model: SupportViewModel) {
    while (model.refreshPending) {
        model.refreshPending = false
        val id = model.bookingId ?: return
        try {
            val thread = model.interactor.repository.getTicket(id)
            if (model.bookingId == id) {
                model.stateFlow.update { it.copy(thread = it.thread.copy(data = thread, error = null)) }
            }
        } catch (error: CardReadException) {
            model.handleSignedOut(error)
        }
    }
}

/**
 * Sends [composer] as it was when sending began. [images] turns its photos into what the send
 * uploads; null means they could not be prepared. A sent composer is replaced by an empty one and
 * its photo handles are closed; a failed send keeps them for another try.
 */
internal suspend fun runAndClose(
    images: suspend (List<TempFileHandle>) -> List<Any>?,
    composer: TicketComposerState,
    model: SupportViewModel,
) {
    try {
        val media = images(composer.photos)
        if (media == null) {
            model.stateFlow.update {
                it.copy(composer = it.composer.copy(sending = false, error = CardReadException(CardReadError.INVALID_MEDIA)))
            }
            return
        }
        val progress = { current: Int, total: Int ->
            model.stateFlow.update { it.copy(composer = it.composer.copy(progress = current to total)) }
        }
        val id = model.bookingId
        if (id != null) {
            @Suppress("UNCHECKED_CAST")
            val thread = model.interactor.submitRequest(id, composer.text, ArrayList(media as List<Attachment>), progress)
            model.stateFlow.update { it.copy(thread = it.thread.copy(data = thread, error = null), composer = TicketComposerState()) }
        } else {
            val draft = model.stateFlow.value.draft
            @Suppress("UNCHECKED_CAST")
            val ticket = model.interactor.sendMessage(
                TicketDraft(draft.kind, composer.text, draft.room, draft.booking, media as List<Attachment>),
                progress
            )
            model.stateFlow.update { it.copy(draft = it.draft.copy(created = ticket), composer = TicketComposerState()) }
        }
        composer.photos.forEach { it.close() }
    } catch (error: CardReadException) {
        val signedOut = model.handleSignedOut(error)
        model.stateFlow.update {
            it.copy(composer = it.composer.copy(sending = false, progress = null, error = if (signedOut) null else error))
        }
    }
}

/*
 * Acts as one function object that stands in for many UI callbacks: each instance holds a fixed
 * actionIndex and a receiver, and every call casts both the receiver and the argument p1 to the
 * types that branch expects. A wrong receiver or argument type throws ClassCastException. Several
 * indices share the same behaviour: 1 and 7, 2, 8 and 10, 3, 12 and 28, 11 and 27, 19 and 24, and
 * 20 and 25. Most branches return Unit. Branch 5 returns a TicketPickerActions, branch 6 returns a
 * label string and branch 23 returns a Boolean.
 */
package app.booking5

import android.content.ActivityNotFoundException
import android.net.Uri
import app.model2.SavedCardID
import app.booking3.CalendarEventViewModel
import app.booking3.TitledLink
import app.booking3.WayInViewModel
import app.geo.ReviewOrder
import app.helpers.AnalyticsTracker
import app.model.ReviewModelMapper
import app.persistence.EventCallback
import app.persistence.CacheFiles
import app.persistence.TempFileHandle
import app.support.SupportChatAttachment
import app.support.ComplaintType
import app.chat.TicketPickerActions
import app.coroutine.AppUtils
import app.state.ChatViewModel
import support.RoomProblemViewModel
import support.SupportViewModel
import support.dispatchResult
import app.account.SuspendingRequest
import app.auth2.OverviewState
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import place.psycho.prototype.MainActivity
import java.io.File

/**
 * The actionIndex is set at construction and never changes, so one instance always runs the same
 * branch.
 */
class ReceiverActionReference(
    private val actionIndex: Int,
    private val receiver: Any
) : (Any?) -> Any {
    /**
     * A null p1 fails its cast in every branch except 21 and 22, which cast to Long? and Int? and
     * pass null on as a value.
     */
    override fun invoke(p1: Any?): Any {
        return when (actionIndex) {
            0 -> {
                val viewModel = receiver as AppViewModel
                // A past booking (its server id) booked again: the repeat screen opens for it. The
                // branch yields Unit, so the function's Any return stays uniform across branches.
                viewModel.repeatAppointment(p1 as Long)
                Unit
            }
            1 -> (receiver as AppViewModel).toggleFavorite(p1 as Int)
            2 -> (receiver as AppViewModel).openRoom(p1 as Int)
            3 -> BookingHostFragment.openDraleVel(receiver as BookingHostFragment, p1 as TitledLink)
            4 -> {
                val viewModel = receiver as RoomProblemViewModel
                val description = p1 as String
                // The edit is applied only while the current state is idle (editable). Clearing the
                // reported rejection at the same time keeps an old message from showing beside new
                // text.
                if (RoomProblemViewModel.isIdle(viewModel.readState.value)) {
                    viewModel.stateFlow.update { it.copy(description = description, invalid = null) }
                }
                Unit
            }
            5 -> {
                val screen = receiver as BookingHostFragment
                val ticketId = p1 as String
                // The three entries share the screen and ticket id and differ only by the indices
                // 0, 1 and 2. The holder is returned to the caller instead of Unit.
                TicketPickerActions(
                    CacheTaskRunner(screen, ticketId, 0),
                    CacheTaskRunner(screen, ticketId, 1),
                    CacheTaskRunner(screen, ticketId, 2)
                )
            }
            6 -> {
                val mapper = receiver as ReviewModelMapper
                val order = p1 as ReviewOrder
                // String resource of the label for each review order
                val labelId = when (order.ordinal) {
                    0 -> 2131690746
                    1 -> 2131690748
                    2 -> 2131690745
                    else -> throw NoWhenBranchMatchedException()
                }
                mapper.context.getString(labelId)
            }
            7 -> (receiver as AppViewModel).toggleFavorite(p1 as Int)
            8 -> (receiver as AppViewModel).openRoom(p1 as Int)
            9 -> (receiver as AppViewModel).reserveSearch(p1 as String)
            10 -> (receiver as AppViewModel).openRoom(p1 as Int)
            11 -> {
                val screen = receiver as BookingHostFragment
                val event = p1 as CalendarEventViewModel
                AnalyticsTracker(screen.requireContext(), 16).handle(event, EventCallback(screen, 15, event))
                Unit
            }
            12 -> BookingHostFragment.openDraleVel(receiver as BookingHostFragment, p1 as TitledLink)
            13 -> {
                val viewModel = receiver as ChatViewModel
                val scrolling = p1 as Boolean
                // The flag is written before the call, so onHistoryScrollEnded runs with
                // historyScrolling already false.
                viewModel.historyScrolling = scrolling
                if (!scrolling) {
                    viewModel.onHistoryScrollEnded()
                }
                Unit
            }
            14 -> {
                val viewModel = receiver as ChatViewModel
                val text = p1 as String
                // While a message is sending, typed text is dropped and the state is returned
                // unchanged.
                viewModel.stateFlow.update { state ->
                    if (!state.sending) state.copy(draft = text) else state
                }
                Unit
            }
            15 -> {
                val viewModel = receiver as ChatViewModel
                val upload = p1 as CacheFiles
                // Removal is refused during sending or importing. The attachment leaves the list
                // before its files are deleted, so the state never lists a deleted attachment.
                if (!viewModel.stateView.value.sending && !viewModel.stateView.value.importing) {
                    viewModel.stateFlow.update { it.copy(attachments = it.attachments - upload) }
                    upload.deleteFiles()
                }
                Unit
            }
            16 -> {
                val screen = receiver as BookingHostFragment
                val attachment = p1 as SupportChatAttachment
                val opener = screen.fileOpener
                // Without a fileOpener the tap does nothing.
                if (opener != null) {
                    val chat = screen.getViewModel().supportChatController
                    val task = AttachmentPreviewTask(screen, opener, attachment, null)
                    val job = chat.downloadJob
                    // Only one attachment download runs at a time
                    if (job == null || !job.isActive) {
                        // The flags are set before launch so the UI shows progress and clears an
                        // earlier failure. The job is stored so that a second tap finds it active.
                        chat.stateFlow.update { it.copy(downloading = true, downloadFailed = false) }
                        chat.downloadJob = chat.scope.dispatchResult(task, chat, attachment)
                    }
                }
                Unit
            }
            17 -> {
                val main = receiver as MainActivity
                // Only the true case goes through enableVisitNotifications, and false is written
                // straight through setVisitNotifications.
                if (p1 as Boolean) {
                    main.enableVisitNotifications()
                } else {
                    main.setVisitNotifications(false)
                }
                Unit
            }
            18 -> {
                val viewModel = receiver as SupportViewModel
                val kind = p1 as ComplaintType
                val value = viewModel.stateFlow.value
                val draft = value.draft
                // Only the draft's kind changes, and all other draft and state fields are copied
                // as they are.
                viewModel.stateFlow.value = value.copy(draft = draft.copy(kind = kind))
                Unit
            }
            19 -> (receiver as SupportViewModel).updateText(p1 as String)
            20 -> (receiver as SupportViewModel).removePhoto(p1 as TempFileHandle)
            21 -> {
                val viewModel = receiver as SupportViewModel
                val booking = p1 as Long?
                val value = viewModel.stateFlow.value
                val draft = value.draft
                // The booking can change only until the ticket is created.
                viewModel.stateFlow.value = value.copy(
                    draft = if (draft.created == null) draft.copy(booking = booking) else draft
                )
                Unit
            }
            22 -> {
                val viewModel = receiver as SupportViewModel
                val room = p1 as Int?
                val value = viewModel.stateFlow.value
                val draft = value.draft
                // A null room clears the draft's room.
                viewModel.stateFlow.value = value.copy(draft = draft.copy(room = room))
                Unit
            }
            23 -> {
                val screen = receiver as BookingHostFragment
                val file = p1 as File
                // The file name is stored under "pendingReceiptPDF" before the save dialog opens.
                // If launching throws ActivityNotFoundException or SecurityException, the key is
                // reset to null and false is returned; true means the launch started.
                screen.getViewModel().savedState["pendingReceiptPDF"] = file.name
                try {
                    screen.saveReceiptLauncher.launch("Sample-receipt.pdf")
                    true
                } catch (e: ActivityNotFoundException) {
                    screen.getViewModel().savedState.set<String>("pendingReceiptPDF", null)
                    false
                } catch (e: SecurityException) {
                    screen.getViewModel().savedState.set<String>("pendingReceiptPDF", null)
                    false
                }
            }
            24 -> (receiver as SupportViewModel).updateText(p1 as String)
            25 -> (receiver as SupportViewModel).removePhoto(p1 as TempFileHandle)
            26 -> {
                val viewModel = receiver as AppViewModel
                val card = p1 as SavedCardID
                val value = viewModel.state.value
                val catalog = value.catalog
                // The saved card is removed only while signed in on a wallet screen, once the
                // catalog (which the rebuilt overview needs) has loaded. The removal runs as a forced
                // refresh of the wallet, which is handed on to the request too: SuspendingRequest
                // variant 1 removes the card through the wallet's repository (variant 7) and
                // returns the new overview, marked cardRemoved.
                if (value.signedIn && A1.h_2.I(value.tab()) && catalog != null) {
                    val wallet = viewModel.wallet()
                    @Suppress("UNCHECKED_CAST")
                    wallet.refresh(true, SuspendingRequest(wallet, card, catalog, null, 1) as suspend () -> OverviewState)
                }
                Unit
            }
            27 -> {
                val screen = receiver as BookingHostFragment
                val event = p1 as CalendarEventViewModel
                AnalyticsTracker(screen.requireContext(), 16).handle(event, EventCallback(screen, 15, event))
                Unit
            }
            28 -> BookingHostFragment.openDraleVel(receiver as BookingHostFragment, p1 as TitledLink)
            // The chat panel's report of the newest operator message on screen: the read mark.
            29 -> (receiver as ChatViewModel).markSeen(p1 as Long)
            else -> (receiver as MainActivity).openFromDocument(p1 as Uri)
        }
    }

}

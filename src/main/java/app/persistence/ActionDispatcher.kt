/*
 * A single callable that runs one of many small actions, chosen by the integer branch, against an
 * untyped receiver and argument that each branch casts to the types it needs. The branches record
 * payment and prolongation sessions into holder state maps, wrap cache handlers into operation
 * actions, route screens and scroll lists to the top, submit reports and chat messages, export a
 * calendar file, gate payment starts and retries, and answer selection queries. Each call returns
 * what the chosen branch yields: Unit for side-effect actions, or a value such as an attempt id, a
 * Boolean or a name map. A receiver or argument of the wrong type for its branch fails with a
 * ClassCastException only when invoked, not when the dispatcher is built.
 */
package app.persistence

import bookingdetails.BookingDetailsPage
import app.container.CurrentTimeMillisFunction as BookingClock
import app.booking5.BookingHostFragment
import app.booking5.selectRoom

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.Switch

import androidx.recyclerview.widget.RecyclerView

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import app.event.PaymentStarted
import app.booking3.CalendarEventViewModel
import catalog.RoomRef
import app.payment.ui.PaymentSheetRenderer as BackdropHandler
import databinding.BookingsListBinding
import databinding.FavoritesBinding
import databinding.RecyclerBindingProvider
import dock.BottomDock
import dock.DockCallbacks
import analytics.ActionType
import app.payment.model.GroupItem as BorrowRequest
import app.payment.model.SeatSelection as ReceiptBacked
import app.payment.model.PreviousAttempt as RetryRequest
import app.payment.model.Selectable
import app.bookings.dto.TextEscaper
import app.items.Card
import app.navigation2.NavigationLink
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import lists.BookingsListController
import app.booking6.MapLauncher
import app.navigation.AppRoute
import app.navigation.AppScreen
import app.navigation.AppTab
import app.navigation.LinkDestination
import operations.CacheChange
import operations.CacheHandler
import operations.ChangeHandler
import operations.OperationAction
import operations.StoreCommand
import app.prolongation.SlotEvent
import app.payment2.PaymentSessionManager
import app.payment.MovementType
import payment.PaymentCommand
import payment.PaymentSession
import place.psycho.prototype.BankActivity
import place.psycho.prototype.MainActivity
import place.psycho.prototype.frameworks.ui.account.WalletCardRow
import app.document.MapLocation
import app.reader.CardReadException
import app.reader.DraftItem as SectionForm
import roomcard.RoomCardLoader
import roomcardconfig.RoomCardConfig
import app.map.RoomCardAdapter
import roomcards.RoomCardBinder
import support.RoomProblemViewModel
import support.SupportChatController
import wallet.RowSelection
import widgets.forceScrollToTop

/**
 * Shared callback: [branch] selects the action that runs with [receiver] and [argument].
 */
class ActionDispatcher(
    @JvmField val receiver: Any?,
    @JvmField val branch: Int,
    @JvmField val argument: Any?,
) : () -> Any? {

    /**
     * The when evaluates the branch on every call. Any value outside 0 to 28, including negatives,
     * falls to the else branch and runs the room-card selection check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Holds the chosen branch's result, which is returned unchanged.
        val kv: Any? =
            when (branch) {
                // Branch 0 stores the payment session as a Record in the store's ledger, keyed by
                // its transaction id. Records for other ids are kept.
                0 -> {
                    val holder = receiver as EncryptedPaymentStore
                    val slot = holder.store.readRecord<Ledger>()
                    val attempts = slot?.records ?: emptyMap()
                    val session = argument as PaymentSession
                    val command = session.command
                    // Stays null when the session has no command, so the stored record then
                    // carries no option, save-method or previous-attempt data.
                    val commandRecord =
                        if (command != null) {
                            val option = command.option
                            Command(
                                command.id,
                                option.gateway,
                                option.method,
                                option.tokenID,
                                command.storeToken,
                                command.previousAttemptId,
                            )
                        } else {
                            null
                        }
                    val record =
                        Record(
                            session.transactionId,
                            session.attemptId,
                            commandRecord,
                            session.approvalRequested,
                            session.checkoutID,
                            session.shouldResume,
                        )
                    val transactionId = session.transactionId
                    // The map plus pair replaces only the entry for this id. For example, with
                    // entries t1 and t2, a session with id t2 keeps t1 and overwrites t2. The
                    // ledger's current id always becomes this latest transaction id.
                    holder.store.writeRecord(Ledger(transactionId, attempts + (transactionId to record)))
                    Unit
                }

                // Branch 1 returns the attempt id stored for the transaction id given as the
                // argument. It returns null when the ledger is empty or the id is unknown.
                1 -> {
                    val slot = (receiver as EncryptedPaymentStore).store.readRecord<Ledger>()
                    slot?.records?.get(argument as String)?.attemptID
                }

                // Branch 2 upserts a BookingRecord keyed by the room into the prolongation ledger,
                // in the same way branch 0 does for payments.
                2 -> {
                    val holder = receiver as RoomProlongationStore
                    val record = holder.store.readRecord<Ledger2>()
                    val prolongations = record?.records ?: emptyMap()
                    val source = argument as SlotEvent
                    val targetId = source.roomId
                    val receipt = source.state
                    // Both receipt fields become null together when the result has no receipt.
                    val receiptId = receipt?.id
                    val receiptCode = receipt?.let { it.invoice.value }
                    val target = BookingRecord(source.endTime, source.skipLookup, receiptId, receiptCode)
                    holder.store.writeRecord(Ledger2(prolongations + (targetId to target)))
                    Unit
                }

                // Branches 3 to 5 each copy handler fields into a record and pass it to the
                // StoreCommand argument inside an OperationAction. The integer passed is 0, 1 or
                // 2, one per branch.
                3 -> {
                    val handler = receiver as ChangeHandler
                    val record = MoveRecord(TargetRecord(handler.slot), handler.tab)
                    (argument as StoreCommand).execute(OperationAction(handler, 0, record))
                    Unit
                }

                4 -> {
                    val holder = receiver as CacheChange
                    val record = SplitRecord(holder.slot, holder.action, holder.id, holder.item, holder.entry)
                    (argument as StoreCommand).execute(OperationAction(holder, 1, record))
                    Unit
                }

                5 -> {
                    val handler = receiver as CacheHandler
                    val record = ProlongationRecord(handler.entry.name, handler.slot, handler.chart)
                    (argument as StoreCommand).execute(OperationAction(handler, 2, record))
                    Unit
                }

                // Branch 6 passes the argument text to the receiver and returns whatever that call
                // returns, not Unit.
                6 -> {
                    val text = argument as String
                    (receiver as S1.l_2).b(text)
                }

                7 -> {
                    val activity = receiver as MainActivity
                    val uri = argument as Uri
                    // The bank-return handling is tried first, and only a false result shows the
                    // bank page for the same uri.
                    if (!activity.processBankReturnIntent(uri, false)) {
                        activity.showBankPage(uri)
                    }
                    Unit
                }

                8 -> {
                    // Scrolls the open details page to the top, or the bookings list when none is open.
                    val page = (receiver as Ref.ObjectRef<*>).element as BookingDetailsPage?
                    if (page != null) {
                        // The receiver is a shared Ref, so the page used is whatever it holds at
                        // invoke time, not when the dispatcher was built.
                        page.binding.scrollView.smoothScrollTo(0, 0)
                    } else {
                        val controller = argument as BookingsListController
                        controller.scrollTarget = null
                        val list = (controller.binding as BookingsListBinding).bookingsList as RecyclerView
                        list.forceScrollToTop()
                    }
                    Unit
                }

                // Branch 9 reports a failed payment with the picked inline error's message, and the
                // running action ends.
                9 -> {
                    val host = receiver as BookingHostFragment
                    host.bookingViewModel().onPaymentFailed((argument as Selectable).id(), true)
                    Unit
                }

                // Branch 10 uses the Context argument only to build the intent. The fragment
                // starts BankActivity in a new task with a boolean extra set.
                10 -> {
                    val activityContext = argument as Context
                    val intent =
                        Intent(activityContext, BankActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("diagnostic", true)
                    (receiver as BookingHostFragment).startActivity(intent)
                    Unit
                }

                11 -> {
                    val binding = receiver as FavoritesBinding
                    val schedule: View = binding.favoriteSchedule as FrameLayout
                    // Whichever container is visible decides which list scrolls. With the schedule
                    // visible, the timeline's date, history and housekeeping flags are cleared
                    // before its slots scroll up. A null timeline does nothing.
                    if (schedule.visibility == View.VISIBLE) {
                        val state = (argument as BookingHostFragment).timeline
                        if (state != null) {
                            state.dateEpochDay = null
                            state.historyMode = false
                            state.housekeepingActive = false
                            state.binding.slots.forceScrollToTop()
                        }
                    } else {
                        (binding.favoritesRooms as RecyclerView).forceScrollToTop()
                    }
                    Unit
                }

                // Branch 12 focuses the schedule on the room id from the argument, or on all rooms
                // when it is null; the schedule stays on the day the UI state shows.
                12 -> {
                    val host = receiver as BookingHostFragment
                    host.bookingViewModel().selectRoom(argument as Int?)
                    Unit
                }

                // Branch 13 loads the report for the given id, with the flag set to true.
                13 -> {
                    val id = argument as Long
                    (receiver as RoomProblemViewModel).load(id, true)
                    Unit
                }

                14 -> {
                    val host = receiver as BookingHostFragment
                    // The keyboard is hidden even when the checks below block submission.
                    ScheduleCache(24, host.requireView()).hideKeyboard()
                    val viewModel = argument as RoomProblemViewModel
                    val state = viewModel.readState.value
                    val roomId = state.booking
                    // Submission needs a booking id and a state that canSubmit accepts, and no
                    // earlier send whose outcome is still in doubt. Otherwise nothing else happens.
                    if (roomId != null && RoomProblemViewModel.canSubmit(state) && !state.reconcile) {
                        // Types with no chosen entry are dropped, and the count is kept only when
                        // the type is countable. Example: types A (countable, chosen) and B (not
                        // chosen) yield one SectionForm, for A with its count.
                        val entries =
                            state.types.mapNotNull {
                                val value = state.chosen[it.code] ?: return@mapNotNull null
                                SectionForm(
                                    it.code,
                                    if (it.countable) value.count else null,
                                    value.comment,
                                    value.photos.mapTo(ArrayList()) { photo -> photo.file.name },
                                )
                            }
                        // sending is set before the job launches, so the state shows the send
                        // while submitReport runs. submitReport gets the snapshot read above, not
                        // later edits.
                        viewModel.stateFlow.update { it.copy(sending = true) }
                        viewModel.sendJob =
                            viewModel.scope.launch {
                                viewModel.submitReport(roomId, entries, state)
                            }
                    }
                    Unit
                }

                // Branch 15 builds an iCalendar (RFC 5545) event for export and returns true only
                // when the save dialog launched.
                15 -> {
                    val host = receiver as BookingHostFragment
                    val model = host.bookingViewModel()
                    val capturedAtMs = System.currentTimeMillis()
                    val event = argument as CalendarEventViewModel
                    // The literal T and Z plus the UTC zone give basic UTC timestamps. For
                    // example, 0 ms formats as 19700101T000000Z.
                    val formatter: DateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ROOT)
                    formatter.timeZone = TimeZone.getTimeZone("UTC")
                    val id = event.bookingID
                    // event.start and event.end are epoch milliseconds.
                    // listOfNotNull drops the LOCATION line when location is null. The alarm fires
                    // one hour before the start.
                    val lines =
                        listOfNotNull(
                            "BEGIN:VCALENDAR",
                            "VERSION:2.0",
                            "PRODID:-//Acmebook//Bookings//EN",
                            "BEGIN:VEVENT",
                            "UID:$id@acmebook.example",
                            "DTSTAMP:" + formatter.format(Date(capturedAtMs)),
                            "DTSTART:" + formatter.format(Date(event.start)),
                            "DTEND:" + formatter.format(Date(event.end)),
                            "SUMMARY:" + TextEscaper.escape(event.title),
                            event.location?.let { "LOCATION:" + TextEscaper.escape(it) },
                            "URL:${event.url}",
                            "BEGIN:VALARM",
                            "ACTION:DISPLAY",
                            "TRIGGER:-PT1H",
                            "DESCRIPTION:" + TextEscaper.escape(event.title),
                            "END:VALARM",
                            "END:VEVENT",
                            "END:VCALENDAR",
                        )
                    // Lines are folded one by one, joined with CRLF and given a trailing CRLF, as
                    // the iCalendar format requires.
                    val ics = lines.joinToString("\r\n", postfix = "\r\n", transform = TextEscaper::fold)
                    // The text is saved before the launch. If the launch throws either caught
                    // exception, the entry is reset to null and the branch returns false.
                    model.savedState["pendingCalendarFile"] = ics
                    try {
                        host.exportCalendar.launch("Acmebook-$id.ics")
                        true
                    } catch (e: ActivityNotFoundException) {
                        host.bookingViewModel().savedState["pendingCalendarFile"] = null
                        false
                    } catch (e: SecurityException) {
                        host.bookingViewModel().savedState["pendingCalendarFile"] = null
                        false
                    }
                }

                // Branch 16 sends the draft in the support chat. It does so only when the thread
                // accepts messages and neither a send nor an attachment import is running.
                16 -> {
                    val host = receiver as BookingHostFragment
                    ScheduleCache(24, host.requireView()).hideKeyboard()
                    val controller = argument as SupportChatController
                    val state = controller.stateView.value
                    val session = state.history
                    if (session != null && session.canSend && !state.sending && !state.importing) {
                        val photoInputs = state.attachments.map { it.lock }
                        val body = state.draft
                        val cachedChoice = state.pending
                        // Reuses the pending message, and so its client id, only while text and
                        // photos are unchanged.
                        val nextBoundaryCheck =
                            if (cachedChoice != null &&
                                cachedChoice.text == body.trim() &&
                                cachedChoice.attachments == photoInputs
                            ) {
                                cachedChoice
                            } else {
                                // A CardReadException reports the failed check and returns from
                                // invoke at once. No job starts.
                                try {
                                    controller.useCase.createMessage(body, ArrayList(photoInputs))
                                } catch (e: CardReadException) {
                                    controller.reportCheckFailed(e)
                                    return Unit
                                }
                            }
                        // sending is set and the message kept as pending before the send
                        // launches. A resend with the same trimmed text and the same photo list
                        // skips createMessage.
                        controller.stateFlow.update {
                            it.copy(sending = true, pending = nextBoundaryCheck)
                        }
                        controller.sendJob =
                            controller.scope.launch { controller.refreshList(nextBoundaryCheck, state) }
                    }
                    Unit
                }

                // Branch 17 makes the selection's presenter the active one. The old presenter is
                // torn down only when it differs, so reselecting the same row keeps it alive. A
                // null selection clears the active presenter after tearing the old one down.
                17 -> {
                    val controller = receiver as RecyclerBindingProvider
                    val current = controller._activePresenter as WalletCardRow?
                    val selection = argument as RowSelection
                    if (current != selection.presenter as WalletCardRow?) {
                        (controller._activePresenter as WalletCardRow?)?.tearDown()
                    }
                    controller._activePresenter = selection.presenter as WalletCardRow?
                    Unit
                }

                // Branch 18 forwards the link's route to the dock callbacks.
                18 -> {
                    val host = receiver as BottomDock
                    (host.callbacks as DockCallbacks).onOpen((argument as NavigationLink).route)
                    Unit
                }

                // Branches 19 and 20 report their action type first, then run the argument
                // callback. They differ only in MOVE versus SPLIT.
                19 -> {
                    (receiver as (ActionType) -> Any?)(ActionType.MOVE)
                    (argument as () -> Any?)()
                    Unit
                }

                20 -> {
                    (receiver as (ActionType) -> Any?)(ActionType.SPLIT)
                    (argument as () -> Any?)()
                    Unit
                }

                // Branch 21 opens the map chooser with the location's id, address and point.
                21 -> {
                    val location = argument as MapLocation
                    val slot = location.id
                    val chart = location.address
                    val layer = location.point
                    (receiver as MapLauncher).showMapChooser(slot, chart, layer)
                    Unit
                }

                // Branch 22 tells the page which room id the configured card shows.
                22 -> {
                    val infoCard = receiver as RoomCardLoader
                    infoCard.page.onRoomSelected((argument as RoomCardConfig).roomId)
                    Unit
                }

                // Branch 23 starts a payment with the chosen option only when every nested check
                // passes. Any failing check ends the branch quietly with Unit.
                23 -> {
                    val renderer = receiver as BackdropHandler
                    val coordinator = renderer.model.paymentManager()
                    val option = (argument as BorrowRequest).option
                    val granted = renderer.autoRenewChecked
                    if (!coordinator.submitting) {
                        val currentJob = coordinator.inFlight
                        // No new payment starts while an earlier job is still active.
                        if (currentJob == null || !currentJob.isActive) {
                            val state = coordinator.stateReader.value
                            val current = state.snapshot
                            if (current != null &&
                                !state.busy &&
                                current.canStartAttempt &&
                                !current.isPaid
                            ) {
                                val session = state.session
                                // The session must have no command and no approval request, and
                                // the phase must be one where a method is chosen.
                                if (session?.command == null &&
                                    (session == null || !session.approvalRequested) &&
                                    state.phase in PaymentSessionManager.blockingStates
                                ) {
                                    // Auto-renewal needs both the checked box and a receipt that
                                    // may store the method. saveMethod is true for a card-adding
                                    // receipt or auto-renewal.
                                    val splitRequested = granted && current.canStorePaymentMethod
                                    if (current.canPayWithOption(option, state.findMethod(option), splitRequested)) {
                                        val transactionId = UUID.randomUUID().toString()
                                        val saveMethod = current.receiptKind == MovementType.ADD_TOKEN || splitRequested
                                        val previousAttemptId = current.attempt?.attemptId
                                        val command =
                                            PaymentCommand(transactionId, option, saveMethod, previousAttemptId)
                                        // The start event is posted before runGated, so it is
                                        // posted even if the gated start itself does nothing.
                                        coordinator.activity.onEvent(PaymentStarted(option.method))
                                        coordinator.runGated(command, { coordinator.startPayment(command) })
                                    }
                                }
                            }
                        }
                    }
                    Unit
                }

                // Branch 24 retries the previous attempt. Beyond branch 23's checks, it needs the
                // manager to be ready and active, and the attempt must still be the state's
                // previous attempt.
                24 -> {
                    val coordinator = (receiver as BackdropHandler).model.paymentManager()
                    val previous = (argument as RetryRequest).retry ?: return Unit
                    if (coordinator.ready && coordinator.active && !coordinator.submitting) {
                        val currentJob = coordinator.inFlight
                        if (currentJob == null || !currentJob.isActive) {
                            val state = coordinator.stateReader.value
                            val current = state.snapshot
                            // The retry time is inclusive and on the elapsed-realtime clock the
                            // window was measured on. With availableAt 5000, a clock of 4999 does
                            // nothing, while 5000 retries.
                            if (current != null &&
                                state.buildPreviousAttempt() == previous &&
                                SystemClock.elapsedRealtime() >= previous.availableAt &&
                                !state.busy &&
                                current.canStartAttempt &&
                                !current.isPaid
                            ) {
                                val session = state.session
                                if (session?.command == null && (session == null || !session.approvalRequested)) {
                                    // The retry reuses the previous option and save method under a
                                    // fresh transaction id and links the old attempt id.
                                    val choice = previous.selection
                                    val transactionId = UUID.randomUUID().toString()
                                    val option = choice.option
                                    val command =
                                        PaymentCommand(transactionId, option, choice.storeToken, previous.id)
                                    coordinator.runGated(
                                        command,
                                        { coordinator.startPayment(command) },
                                    )
                                }
                            }
                        }
                    }
                    Unit
                }

                // Branch 25 opens the home tab on the room's schedule, or on the schedule hub when
                // the receipt has no room id. The sheet closes after the route opens.
                25 -> {
                    val roomId = (receiver as ReceiptBacked).roomId
                    val nav =
                        if (roomId != null) {
                            // toInt truncates the room id to an Int for the route.
                            AppRoute(AppScreen.SCHEDULE, roomId.toInt())
                        } else {
                            AppRoute(AppScreen.SCHEDULE_HUB)
                        }
                    val handler = argument as BackdropHandler
                    // The tab's root route selects the home tab; the schedule is pushed on it.
                    handler.model.navigate(AppRoute(AppTab.HOME.screen), false)
                    handler.model.navigate(nav, false)
                    // The payment sheet, a presented route, closes over the opened schedule.
                    handler.model.closeDialog()
                    Unit
                }

                // Branch 26 maps each alias found for an element index to that index, keeping
                // insertion order.
                26 -> {
                    val map = LinkedHashMap<String, Int>()
                    val json = argument as Json
                    val descriptor = receiver as SerialDescriptor
                    l2.n_2.m(descriptor, json)
                    val count = descriptor.elementsCount
                    for (i in 0 until count) {
                        // Only a single matching entry of type JsonNames is used. With none, or with
                        // several, the index adds no aliases.
                        val names = descriptor.getElementAnnotations(i).filterIsInstance<JsonNames>().singleOrNull()?.names
                        if (names != null) {
                            for (alias in names) {
                                val name =
                                    if (descriptor.kind == h2.j_2.b) {
                                        "enum value"
                                    } else {
                                        "property"
                                    }
                                // A repeated alias, whether on the same index or on another,
                                // throws with a message naming both elements. The word enum value
                                // or property in that message depends on descriptor.kind.
                                if (map.containsKey(alias)) {
                                    throw l2.m_2(
                                        "The suggested name '$alias' for $name ${descriptor.getElementName(i)}" +
                                            " is already one of the names for $name " +
                                            "${descriptor.getElementName(map.getValue(alias))} in $descriptor",
                                    )
                                }
                                map[alias] = i
                            }
                        }
                    }
                    // Returns emptyMap rather than the empty LinkedHashMap when no alias was
                    // found.
                    if (map.isNotEmpty()) map else emptyMap()
                }

                // Branch 27 passes the card's room to the adapter's click handler.
                27 -> {
                    val adapter = receiver as RoomCardAdapter
                    adapter.onClick((argument as Card).room)
                    Unit
                }

                // Branch 28 runs the argument callback at invoke time and sets the switch to the
                // result. The callback must return a Boolean.
                28 -> {
                    val value = (argument as () -> Any?)() as Boolean
                    (receiver as Switch).isChecked = value
                    Unit
                }

                else -> {
                    // The else branch returns true when the room has at least one selected entry.
                    // A missing key counts as empty and returns false.
                    val binder = receiver as RoomCardBinder
                    val list = binder.state.selectedByRoom[(argument as RoomRef).key] as List<*>?
                    !(list ?: emptyList<Any?>()).isEmpty()
                }
            }
        return kv
    }
}

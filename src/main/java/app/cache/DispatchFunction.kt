/*
 * Implements a one-argument function whose behaviour is fixed at construction by an integer kind,
 * with the receiver and argument cast to the types that branch expects, so a mismatch throws
 * ClassCastException. The branches queue a message under a byte cap, resolve and launch a link
 * from MainActivity, update BookingViewModel selection and profile state, start a suspending fetch
 * on a given continuation, and open or apply a selection dialog on a PlacesView. Kind 0 returns a
 * Boolean, kind 5 returns the coroutine's result or its suspension marker, and the rest return
 * Unit.
 */
package app.cache

import android.net.Uri
import android.view.View
import androidx.lifecycle.viewModelScope
import app.persistence.ActionDispatcher as ReceiverAction
import app.auth2.ProfileResult
import app.auth2.RequestRunner
import app.booking5.BookingViewModel
import app.booking5.FetchAction
import app.booking5.Page
import app.booking5.PurchaseSource
import app.booking5.SlotSelectionUpdater
import app.event.AccountKnown
import androidx.activity.ComponentActivity
import app.launch.RunAction
import app.model.Header
import app.model2.Profile
import app.model2.ProfileStatus
import app.navigation.AppScreen
import app.navigation.DeepLinkParser
import app.ui2.PlacesView
import app.ui2.SelectionDialog
import java.net.URI
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import place.psycho.prototype.MainActivity

/** Function references on different receivers, selected by [kind]. */
class DispatchFunction(
    kind: Int,
    receiver: Any
) : (Any) -> Any? {
    /**
     * Values 0 through 8 have their own branch; any other value takes the else branch.
     */
    private val kind: Int
    private val receiver: Any

    override fun invoke(p: Any): Any? {
        when (this.kind) {
            0 -> {
                // The receiver is OkHttp's web socket (its RealWebSocket): send queues the text
                // unless the socket failed or is closing, and a message that would take the queue
                // past 16 MiB closes the socket with 1001 instead; it returns whether the message
                // was queued.
                val message = p as String
                return (this.receiver as okhttp3.WebSocket).send(message)
            }
            1 -> {
                val url = p as String
                val self = this.receiver as MainActivity
                // A relative string resolves against the base URI, so a path like /book becomes an
                // absolute https link on that host, while an absolute URL is returned as given.
                val uri = try {
                    URI("https://app.example/").resolve(url)
                } catch (e: IllegalArgumentException) {
                    return Unit
                }
                // The parse result only filters: strings it rejects with null are dropped.
                DeepLinkParser.parseHttpsUri(uri.toASCIIString()) ?: return Unit
                val link = Uri.parse(uri.toASCIIString())
                val launcher = self.viewModel.linkLauncher()
                val action = ReceiverAction(self, 7, link)
                // Cancels the launcher's earlier job before starting one for this link.
                launcher.job?.cancel()
                launcher.scope.launch(block = RunAction(launcher, action, null))
                return Unit
            }
            2 -> {
                val containerId = p as String
                (this.receiver as BookingViewModel).handleInput(containerId)
                return Unit
            }
            3 -> {
                // Unchecked cast; the element types aren't verified at runtime.
                val equipment = p as Set<String?>
                val self2 = this.receiver as BookingViewModel
                // Works only on a Page with a catalog and an active list; otherwise the selection
                // is ignored.
                val catalog = (self2.uiState.value as Page).equipmentCatalog
                if (catalog == null) {
                    return Unit
                }
                val listId = self2.activeList
                if (listId == null) {
                    return Unit
                }
                val loaded = self2.services.stores().equipmentStore
                val knownIds =
                    java.util.LinkedHashSet<String?>()
                for (cat in catalog.kinds) {
                    knownIds.addAll(cat.types.map { it.id })
                }
                val normalized: Set<String?> = x1.j_2.j1(
                    equipment,
                    knownIds
                )
                // The same normalized set is stored under the list id and put into UI state; apply
                // writes asynchronously.
                loaded.prefs.sharedPreferences.edit().putStringSet(listId.id, normalized).apply()
                self2.mutableUiState.update { selection ->
                    selection.copy(selectedEquipment = normalized)
                }
                return Unit
            }
            4 -> {
                val status = p as Profile
                val self3 = this.receiver as BookingViewModel
                val bookingState = self3.uiState.value as Page
                // Updates that arrive while signed out are dropped, including the cancellation
                // flag.
                if (!bookingState.signedIn) {
                    return Unit
                }
                // The event fires only on a change to cancelled, because the old flag is read
                // before it is overwritten below.
                if (status.cancelled && !self3.cancellation) {
                    self3.cancellationEvent.value = true
                }
                self3.cancellation = status.cancelled
                val visit = status.accountId
                if (visit != null) {
                    self3.container.analytics.onEvent(
                        AccountKnown(visit)
                    )
                }
                val interval = status.debtCount
                val startTime = status.pendingDebtCount
                val timeRange = status.wallet
                val cannotRespond = status.adsConsent == null
                val time = status.status
                // The state is updated only when the debts, the balance or the profile badge
                // differ; the badge shows unless the email is CONFIRMED and the ads consent is
                // answered.
                if (!(bookingState.debtCount == interval + startTime &&
                            bookingState.balance == timeRange.balance &&
                            bookingState.showProfileBadge == (time !=
                            ProfileStatus.CONFIRMED ||
                            cannotRespond))
                ) {
                    self3.mutableUiState.update { selection ->
                        selection.copy(
                            debtCount = interval + startTime,
                            showProfileBadge = time != ProfileStatus.CONFIRMED || cannotRespond,
                            balance = timeRange.balance
                        )
                    }
                }
                // Opens registration when the profile has no name yet and the screen is not
                // shown; once it has one while that screen is shown, it leaves the screen and
                // resumes the pending action.
                if (status.firstName.isNullOrBlank()) {
                    if (bookingState.currentScreen() !=
                        AppScreen.REGISTRATION
                    ) {
                        self3.openRegistration()
                    }
                } else if (bookingState.currentScreen() ==
                    AppScreen.REGISTRATION
                ) {
                    // Both values are read before pendingSource is cleared, as the when below
                    // branches on it.
                    val mode = self3.pendingSource
                    val savedQuestionId =
                        self3.savedState.get<Int>("favoriteAfterLogin")
                    self3.pendingSource = PurchaseSource.NONE
                    self3.navigateBack()
                    // Branches on declaration position, so reordering PurchaseSource constants
                    // changes which action resumes; a position past 3 throws.
                    when (mode.ordinal) {
                        0 -> {}
                        1 -> {
                            // No pending selection ends the call without resuming anything.
                            val containerId = self3.pendingSelection ?: return Unit
                            // Passes the state as re-read after navigateBack, not the earlier
                            // snapshot.
                            self3.viewModelScope.launch(
                                block = SlotSelectionUpdater(
                                    self3,
                                    containerId,
                                    self3.uiState.value as Page,
                                    null
                                )
                            )
                        }
                        2 -> {
                            self3.continueAfterLogin(true)
                        }
                        3 -> {
                            if (savedQuestionId != null) {
                                self3.setFavorite(savedQuestionId, true)
                            }
                        }
                        else -> throw IllegalStateException()
                    }
                }
                return Unit
            }
            5 -> {
                // Returns execute's value, or COROUTINE_SUSPENDED with callback resumed later,
                // with no dispatcher in between.
                val callback = p
                    as Continuation<Any?>
                val self6 = this.receiver as RequestRunner
                // Runs the suspending call on the caller's continuation.
                return suspend { self6.runRequest { FetchAction(self6, null, 2)() as ProfileResult } }
                    .startCoroutineUninterceptedOrReturn(callback)
            }
            6 -> {
                // Same handling as kind 2.
                val token = p as String
                (this.receiver as BookingViewModel).handleInput(token)
                return Unit
            }
            7 -> {
                // A review card's room id (PhotoAdapter's listener) opens that room. Any Number is
                // truncated to Int, so 2.9 opens room 2.
                val index = (p as Number).toInt()
                (this.receiver as BookingViewModel).openRoom(index)
                return Unit
            }
            8 -> {
                val header = p as Header
                val self4 = this.receiver as PlacesView
                // Dismissing the previous dialog keeps at most one open; the new one is stored
                // after show.
                self4.pendingJob?.dismiss()
                val dialog = SelectionDialog(
                    self4.context,
                    header.available,
                    header.selected
                ) { dispatch: Set<String> ->
                    // The list goes back to its first place row, just below the header rows, and
                    // the selection goes to the list's filter callback.
                    self4.layoutManager.scrollToPositionWithOffset(self4.header.size, 0)
                    self4
                        .listener.filter.invoke(dispatch)
                }
                dialog.show()
                self4.pendingJob = dialog
                return Unit
            }
            else -> {
                // Applies a selection directly, without a dialog.
                val selection = p as Set<String?>
                val self5 = this.receiver as PlacesView
                self5.layoutManager.scrollToPositionWithOffset(self5.header.size, 0)
                self5.listener.filter.invoke(selection)
                return Unit
            }
        }
    }

    /**
     * A click listener that runs the function with the value [parcel] builds at click time (the
     * place list wraps its header item, search link or retry in a parcel this way).
     */
    fun withParcel(parcel: () -> Any): View.OnClickListener = View.OnClickListener { invoke(parcel()) }

    init {
        this.kind = kind
        this.receiver = receiver
    }

    /**
     * The function-reference form Java builds (ProviderFactory: BookingViewModel::onProfileLoaded
     * as kind 4); the arity, owner, name, signature and flags only describe the reference.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(arity: Int, receiver: Any, owner: Class<*>, name: String, signature: String, flags: Int, kind: Int) :
        this(kind, receiver)
}

/*
 * Wraps a no-argument action as a bound Kotlin function reference whose behavior is chosen by an
 * integer kind. Each constructor fixes the receiver, the owner class, the method name, its JVM
 * descriptor and the kind. invoke then casts the receiver to the type that kind expects and runs
 * the matching action. Most actions return Unit; others return a resource id, Base64 text, a
 * timestamp or saved rooms. A receiver of the wrong type makes invoke throw ClassCastException.
 */
package app.booking5

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.payment2.PaymentSessionManager as BankPaymentViewModel
import app.board.BoardPanel
import app.board.BoardViewport
import app.cache.SavedRooms
import app.calendar.CalendarController
import app.payment.ApproveWithoutPaymentAction
import app.payment.OpenUrl as BankRedirect
import app.clusters.ClusterOverlay
import app.data.ClosableHandle
import app.document.DocumentRenderer
import app.functions.Producer
import app.notifications.NotificationAccess
import app.account.PassportPresenter
import app.model2.EmailStatus
import app.render.PageRenderer
import app.rooms.RoomSet
import app.screens.ClosableScreen
import app.persistence.FavoriteRoomsWriter
import app.ui2.FilterPanel
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.math.abs
import kotlin.math.log2
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import place.psycho.prototype.MainActivity

/**
 * Only kind selects the branch in invoke; the name and descriptor just describe the reference to
 * the superclass.
 */
class ActionReference(
   arity: Int,
   target: Any?,
   owner: Class<*>,
   name: String,
   signature: String,
   flags: Int,
   val kind: Int,
) : FunctionReferenceImpl(arity, target, owner, name, signature, flags), Producer {

   /**
    * Kinds 14 to 18 map to BankPaymentViewModel actions and 19 to CalendarController; every other
    * kind is labeled AppViewModel.onSignedIn, which matches branch 6.
    */
   constructor(kind: Int, target: Any?) : this(
      0,
      target,
      when (kind) {
         14, 15, 16, 17, 18 -> BankPaymentViewModel::class.java
         19 -> CalendarController::class.java
         else -> AppViewModel::class.java
      },
      when (kind) {
         14 -> "openBank"
         15 -> "cancelAttempt"
         16 -> "approve"
         17 -> "acknowledgeWarnings"
         18 -> "acceptAgreement"
         19 -> "revealSelectedDay"
         25 -> "addRepeat"
         else -> "onSignedIn"
      },
      when (kind) {
         14 -> "openBank()V"
         15 -> "cancelAttempt()V"
         16 -> "approve()V"
         17 -> "acknowledgeWarnings()V"
         18 -> "acceptAgreement()V"
         19 -> "revealSelectedDay()V"
         25 -> "addRepeat()V"
         else -> "onSignedIn()V"
      },
      0,
      kind,
   )

   constructor(fragment: BookingHostFragment) :
      this(0, fragment, BookingHostFragment::class.java, "openPassportHelp", "openPassportHelp()V", 0, 3)

   constructor(screen: ClosableScreen) :
      this(0, screen, ClosableScreen::class.java, "close", "close()V", 0, 4)

   constructor(presenter: PassportPresenter) :
      this(0, presenter, PassportPresenter::class.java, "uploadPassport", "uploadPassport()V", 0, 2)

   constructor(viewport: BoardViewport) :
      this(0, viewport, BoardViewport::class.java, "fit", "fit()V", 0, 9)

   constructor(filter: FilterPanel) :
      this(0, filter, FilterPanel::class.java, "toggleOutdated", "toggleOutdated()V", 0, 12)

   constructor(renderer: DocumentRenderer) :
      this(0, renderer, DocumentRenderer::class.java, "readFont", "readFont()Ljava/lang/String;", 0, 13)

   constructor(overlay: ClusterOverlay) :
      this(0, overlay, ClusterOverlay::class.java, "updateClusters", "updateClusters()V", 0, 20)

   constructor(handle: ClosableHandle) :
      this(0, handle, ClosableHandle::class.java, "close", "close()V", 0, 5)

   /**
    * Kind 1 labels the reference enableVisitDelivery; any other value gets the offerVisitDelivery
    * label, whose descriptor returns Integer like branch 0.
    */
   constructor(activity: MainActivity, kind: Int) : this(
      0,
      activity,
      MainActivity::class.java,
      if (kind == 1) "enableVisitDelivery" else "offerVisitDelivery",
      if (kind == 1) "enableVisitDelivery()V" else "offerVisitDelivery()Ljava/lang/Integer;",
      0,
      kind,
   )

   override fun invoke(): Any? = when (kind) {
      0 -> {
         val activity = receiver as MainActivity
         val settings = activity.visitSettings
         // Offers visit delivery only when the user has not answered yet, has not declined
         // permission, and is either unregistered or already has access.
         if (!settings.preferences.contains("visit-opt-in")
            && !settings.preferences.getBoolean("visit-permission-declined", false)
            && (!settings.isRegistered() || settings.hasAccess())
         ) {
            // The resource id returned depends on whether notification access is enabled; null
            // means no offer is made.
            if (NotificationAccess.isEnabled(activity.notifications.manager)) 2131690685 else 2131690998
         } else {
            null
         }
      }
      1 -> {
         (receiver as MainActivity).enableVisitDelivery()
         Unit
      }
      2 -> {
         val presenter = receiver as PassportPresenter
         val draft = presenter.draftState.value
         val profile = presenter.state.value.profile
         // Submits only the draft of an unconfirmed profile that has pages and no page currently
         // being chosen.
         if (profile != null && profile.status == EmailStatus.UNCONFIRMED
            && draft.choosing == null && draft.pages.isNotEmpty()
         ) {
            // Clears any earlier problem on the draft before the submit request is sent.
            presenter.draftFlow.value = draft.copy(problem = null)
            presenter.sendRequest(true) { presenter.interactor.submitPassport(draft) }
         }
         Unit
      }
      3 -> {
         val fragment = receiver as BookingHostFragment
         val uri = Uri.parse("https://service.example/news/identifikatsiya-lichnosti-po-pasportu")
         // If no app can handle the view intent, a short toast is shown instead of the exception
         // escaping.
         try {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, uri))
         } catch (e: ActivityNotFoundException) {
            Toast.makeText(fragment.requireContext(), 2131690494, Toast.LENGTH_SHORT).show()
         }
         Unit
      }
      4 -> {
         (receiver as ClosableScreen).close()
         Unit
      }
      5 -> {
         (receiver as ClosableHandle).close()
         Unit
      }
      6 -> {
         val viewModel = receiver as AppViewModel
         // Reloading runs as a coroutine in the view model's scope, so invoke returns at once.
         viewModel.viewModelScope.launch { viewModel.reloadAfterSignIn() }
         Unit
      }
      7 -> (receiver as PageRenderer).render()
      8 -> {
         // Reads the whole raw resource, closing the stream through use, and returns it as one
         // Base64 line with no line breaks.
         val bytes = (receiver as PageRenderer).context.resources.openRawResource(2131230721).use { stream ->
            stream.readBytes()
         }
         Base64.encodeToString(bytes, Base64.NO_WRAP)
      }
      9 -> {
         (receiver as BoardViewport).fit()
         Unit
      }
      10 -> {
         (receiver as BoardPanel).reload()
         Unit
      }
      11 -> {
         (receiver as Dialog).dismiss()
         Unit
      }
      12 -> {
         val filter = receiver as FilterPanel
         // Flips the outdated filter, then refreshes so the new setting takes effect.
         filter.showAll = !filter.showAll
         filter.submitItems(null)
         Unit
      }
      13 -> {
         // Same encoding as kind 8, read through the DocumentRenderer's context.
         val bytes = (receiver as DocumentRenderer).context.resources.openRawResource(2131230721).use { stream ->
            stream.readBytes()
         }
         Base64.encodeToString(bytes, Base64.NO_WRAP)
      }
      14 -> {
         val viewModel = receiver as BankPaymentViewModel
         // Opens the link only when the payment status is a bank redirect; otherwise nothing
         // happens.
         val redirect = viewModel.stateReader.value.snapshot?.nextAction as? BankRedirect
         if (redirect != null) {
            viewModel.openLink(redirect.url)
         }
         Unit
      }
      15 -> {
         val viewModel = receiver as BankPaymentViewModel
         val payment = viewModel.stateReader.value.snapshot
         // Cancelling needs a cancellable payment with an attempt id, which is captured before
         // runStep runs the submission.
         if (payment != null && payment.canCancelAttempt) {
            val attemptId = payment.attempt?.id
            if (attemptId != null) {
               viewModel.runStep(null) { viewModel.submitCancel(it, attemptId) }
            }
         }
         Unit
      }
      16 -> {
         val viewModel = receiver as BankPaymentViewModel
         val state = viewModel.stateReader.value
         val payment = state.snapshot
         // Approval requires a payment whose next step is approval without an external payment,
         // no work in progress, no agreement still required and no approval already requested
         // for this session.
         if (payment != null && payment.nextAction == ApproveWithoutPaymentAction && !state.busy
            && !payment.needsAgreement && state.session?.approvalRequested != true
         ) {
            viewModel.runStep(null) { viewModel.submitApproval(it, payment) }
         }
         Unit
      }
      17 -> {
         (receiver as BankPaymentViewModel).mutableState.update {
            // Marks the payment's current warnings as acknowledged; with no payment this stores
            // null.
            it.copy(acceptedWarnings = it.snapshot?.warnings)
         }
         Unit
      }
      18 -> {
         val viewModel = receiver as BankPaymentViewModel
         val state = viewModel.stateReader.value
         // The agreement is submitted only when one is loaded, the payment requires it and nothing
         // is busy.
         if (state.agreement != null) {
            val payment = state.snapshot
            if (payment != null && payment.needsAgreement && !state.busy) {
               viewModel.runStep(null) { viewModel.submitAgreement(it) }
            }
         }
         Unit
      }
      19 -> {
         (receiver as CalendarController).revealSelectedDay()
         Unit
      }
      20 -> {
         val overlay = receiver as ClusterOverlay
         val latitudeSpan = overlay.mapView.latitudeSpan
         // Spans of zero or less skip rebuilding.
         if (!(latitudeSpan <= 0.0)) {
            // With no positive previous span every span rebuilds; otherwise going from 10 to 15
            // gives log2 1.5, about 0.58, and rebuilds, while 10 to 12 gives about 0.26 and does
            // not.
            val lastSpan = overlay.lastLatitudeSpan
            // Rebuild only when the span changed by more than half a zoom step.
            if (!(lastSpan > 0.0) || !(abs(log2(latitudeSpan / lastSpan)) <= 0.5)) {
               overlay.rebuild(latitudeSpan)
            }
         }
         Unit
      }
      // Kind 25: the repeat panel's add (MessagingViews kind 11's ButtonClickListener 1).
      25 -> {
         (receiver as AppViewModel).addRepeat()
         Unit
      }
      // Kinds 21 to 23 all return the current wall-clock time in milliseconds.
      21 -> System.currentTimeMillis()
      22 -> System.currentTimeMillis()
      23 -> System.currentTimeMillis()
      else -> {
         // Any other kind reads saved rooms from preferences and returns null when none were
         // stored.
         val preferences = (receiver as FavoriteRoomsWriter).prefs
         val saved = preferences.getString("rooms", null)
         if (saved != null) {
            val rooms = ArrayList<Int>()
            // Parts that are not numbers are skipped, so "3,x,7" yields rooms 3 and 7; savedAt
            // defaults to 0 when absent.
            for (part in saved.split(',')) {
               val room = part.toIntOrNull()
               if (room != null) {
                  rooms.add(room)
               }
            }
            SavedRooms(RoomSet(rooms), preferences.getLong("savedAt", 0L))
         } else {
            null
         }
      }
   }
}

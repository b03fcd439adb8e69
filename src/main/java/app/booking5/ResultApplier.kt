/*
 * Resolves visit details for a pending paid-visit request and shows them only while the request
 * still matches the current payment state. ResultApplier first clears the shared result holder and
 * then resolves the visit. It rebuilds the payment descriptor from the view model, and on a match
 * it stores the pair and asks BookingHostFragment to update the payment view.
 */
package app.booking5

import android.widget.FrameLayout
import app.booking2.BookingTextFormatter
import app.booking8.VisitDetails
import app.booking8.VisitResolver
import kotlin.jvm.internal.Ref
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp

internal class ResultApplier(
    private var pending: PaidVisitRequest?,
    private val bookingFragment: BookingHostFragment,
    private val navigator: BookingTextFormatter,
    private val successRef: Ref.ObjectRef<Any?>,
    private val container: FrameLayout,
    private val resultHolder: Ref.ObjectRef<Pair<PaidVisitRequest, VisitDetails>?>,
    private val app: PrototypeApp,
    private val activity: MainActivity,
) {
    suspend fun apply() {
        val request = pending
        // The holder is cleared before the null check, so a stale result is dropped even when no
        // request is pending.
        resultHolder.element = null
        request ?: return

        val appModel = bookingFragment.viewModel // AppViewModel
        val resolver = appModel.app.component.visitResolver.value as VisitResolver
        val equipment = AppViewModel.currentEquipment()
        val visit = resolver.resolveVisit(
            request.reservation,
            request.room,
            request.place,
            request.signedIn,
            equipment,
        )

        val currentStateDescriptor = BookingHostFragment.buildPaymentInfo(
            appModel.stateSource.value,
            appModel.paymentState().viewState.value,
        )

        // The descriptor is rebuilt from the current state after resolving. A request that no
        // longer equals it is out of date, and in that case the holder stays null.
        if (request == currentStateDescriptor) {
            resultHolder.element = request to visit
            BookingHostFragment.updatePaymentView(
                bookingFragment,
                successRef,
                container,
                resultHolder,
                navigator,
                app,
                activity,
            )
        }
    }
}

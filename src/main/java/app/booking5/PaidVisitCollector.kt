/*
 * Collects the payment's view states for PaidVisitSetup: each state gives the paid visit it
 * describes (PaidVisitRequestRef, over the fragment's current page), which ResultApplier resolves
 * and shows in the container, or, with none, clears from the result reference.
 */
package app.booking5

import android.widget.FrameLayout
import app.booking2.BookingTextFormatter
import app.geo.Place
import app.payment2.ViewState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp

internal class PaidVisitCollector(
    private val fragment: PrototypeFragment,
    private val selectedRef: Ref.ObjectRef<Place?>,
    private val container: FrameLayout,
    private val resultRef: Ref.ObjectRef<Pair<PaidVisitRequest, app.booking8.VisitDetails>?>,
    private val paidVisit: BookingTextFormatter,
    private val app: PrototypeApp,
    private val activity: MainActivity,
) : FlowCollector<ViewState> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: ViewState) {
        val request = PaidVisitRequestRef.PAID_VISIT_REQUEST(fragment.viewModel.stateSource.value, value)
        ResultApplier(request, fragment, paidVisit, selectedRef as Ref.ObjectRef<Any?>, container, resultRef, app, activity).apply()
    }
}

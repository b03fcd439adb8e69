/*
 * Forwards every view state from the payment controller to a PaidVisitCollector, along with the
 * container, the shared place and result refs, the feature, the app and the activity.
 */
package app.booking5

import android.widget.FrameLayout
import app.geo.Place
import app.booking2.BookingTextFormatter as PaidVisitFeature
import kotlin.jvm.internal.Ref
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp

internal class PaidVisitSetup(
    private val viewModel: PrototypeFragment,
    private val paidVisit: PaidVisitFeature,
    private val container: FrameLayout,
    private val selectedRef: Ref.ObjectRef<Place?>,
    private val resultRef: Ref.ObjectRef<Pair<PaidVisitRequest, app.booking8.VisitDetails>?>,
    private val activity: MainActivity,
    private val app: PrototypeApp,
) {
    suspend operator fun invoke() {
        // The call suspends for as long as the view-state flow keeps emitting. The Ref objects are
        // passed by reference, so any value the collector stores in them is seen by code holding
        // the same Ref.
        viewModel.viewModel.paymentController.viewState.collect(
            PaidVisitCollector(viewModel, selectedRef, container, resultRef, paidVisit, app, activity)
        )
    }
}

/*
 * The paid visit's view, drawn again on each payment view state (ScreenSetupJob starts it beside
 * PaidVisitSetup, with the same references the other way round): ConfigCollector2 shows the visit
 * PaidVisitSetup's result reference holds, or empties the container while it holds none.
 */
package app.booking5

import android.widget.FrameLayout
import app.booking2.BookingTextFormatter
import kotlin.jvm.internal.Ref
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp

internal class FlowCollectCoroutine2(
    private val formatter: BookingTextFormatter,
    private val fragment: PrototypeFragment,
    private val container: FrameLayout,
    private val stateRef: Ref.ObjectRef<*>,
    private val viewRef: Ref.ObjectRef<*>,
    private val activity: MainActivity,
    private val app: PrototypeApp,
) {
    suspend fun run() {
        fragment.viewModel.paymentController.viewState.collect(ConfigCollector2(fragment, viewRef, container, stateRef, formatter, app, activity))
    }
}

/*
 * Each ViewState emission re-runs updatePaymentView with the same stored references. The emitted
 * value itself is never passed on.
 */
package app.booking5

import android.widget.FrameLayout
import app.booking2.BookingTextFormatter
import app.payment2.ViewState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp

/**
 * Re-applies the payment views of [fragment] on every emitted [ViewState].
 */
class ConfigCollector2(
    val fragment: BookingHostFragment,
    val viewRef: Ref.ObjectRef<*>,
    val payButtonContainer: FrameLayout,
    val stateRef: Ref.ObjectRef<*>,
    val formatter: BookingTextFormatter,
    val app: PrototypeApp,
    val activity: MainActivity,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not a ViewState throws ClassCastException here, which ends collection.
        value as ViewState
        fragment.updatePaymentView(
            viewRef,
            payButtonContainer,
            stateRef,
            formatter,
            app,
            activity,
        )
    }
}

/*
 * Suspend block bound to a MainActivity. It takes the widget updater from the PrototypeApp
 * component and refreshes the next-booking widget, then refreshes the activity's permission state.
 */
package app.booking5

import kotlinx.coroutines.CoroutineScope
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp
import place.psycho.widget.NextBookingWidgetUpdater

class MainActivityInitializer(private var activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val updater: NextBookingWidgetUpdater =
            (activity.application as PrototypeApp).component.widgetUpdater
        updater.refresh()
        activity.permissionState.refresh()
    }
}

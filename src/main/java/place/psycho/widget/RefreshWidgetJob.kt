/*
 * Runs the widget refresh through the app component's updater and always finishes the broadcast's
 * pending result, even if refresh throws.
 */
package place.psycho.widget

import android.content.BroadcastReceiver
import android.content.Context

import place.psycho.prototype.PrototypeApp

internal fun refreshWidgetJob(context: Context, pendingResult: BroadcastReceiver.PendingResult?) {
    try {
        (context.applicationContext as PrototypeApp).getComponent().widgetUpdater.refresh()
    } finally {
        pendingResult?.finish()
    }
}

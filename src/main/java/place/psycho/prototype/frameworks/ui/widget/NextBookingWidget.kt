/*
 * The next-booking home-screen (and lock-screen) widget. On an update from the launcher, or on the
 * refresh broadcast that NextBookingWidgetUpdater's alarm sends, it redraws every placed widget
 * through the app's updater on a worker thread, keeping the broadcast alive until that is done.
 */
package place.psycho.prototype.frameworks.ui.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import place.psycho.widget.NextBookingWidgetUpdater
import place.psycho.widget.refreshWidgetJob

class NextBookingWidget : AppWidgetProvider() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            AppWidgetManager.ACTION_APPWIDGET_UPDATE, NextBookingWidgetUpdater.ACTION_REFRESH_NEXT_BOOKING -> {
                val pendingResult = goAsync()
                Thread { refreshWidgetJob(context, pendingResult) }.start()
            }
            else -> super.onReceive(context, intent)
        }
    }
}

/*
 * Checks, under Robolectric, that a freshly placed next-booking widget asks the user to open the
 * app once refreshed. Nothing is written for the widget before the check. It places the widget
 * through the shadowed AppWidgetManager, runs the app component's widget updater, then reads the
 * texts of the widget's rendered view.
 */
package place.psycho.widget

import android.appwidget.AppWidgetManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import place.psycho.prototype.PrototypeApp
import place.psycho.prototype.R
import place.psycho.prototype.visibleTexts
import place.psycho.prototype.frameworks.ui.widget.NextBookingWidget

@RunWith(RobolectricTestRunner::class)
class NextBookingWidgetTest {
    @Test
    fun placedWidgetAsksToOpenTheAppWhileNoBookingsAreSaved() {
        val app = RuntimeEnvironment.getApplication() as PrototypeApp
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val id = manager.createWidget(NextBookingWidget::class.java, R.layout.widget_next_booking)
        // The refresh is called on the updater directly rather than sent as a broadcast, and the
        // next line reads the view without first waiting for idle.
        app.getComponent().widgetUpdater.refresh()
        assertTrue(visibleTexts(manager.getViewFor(id)).contains("Open the app to see your bookings"))
    }
}

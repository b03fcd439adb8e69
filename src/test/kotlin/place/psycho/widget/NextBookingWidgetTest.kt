package place.psycho.widget

import android.appwidget.AppWidgetManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import place.psycho.prototype.PrototypeApp
import place.psycho.prototype.R
import place.psycho.prototype.frameworks.ui.widget.NextBookingWidget

@RunWith(RobolectricTestRunner::class)
class NextBookingWidgetTest {
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun placedWidgetAsksToOpenTheAppWhileNoBookingsAreSaved() {
        val app = RuntimeEnvironment.getApplication() as PrototypeApp
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val id = manager.createWidget(NextBookingWidget::class.java, R.layout.widget_next_booking)
        app.getComponent().widgetUpdater.refresh()
        assertTrue(texts(manager.getViewFor(id)).contains("Open the app to see your bookings"))
    }
}

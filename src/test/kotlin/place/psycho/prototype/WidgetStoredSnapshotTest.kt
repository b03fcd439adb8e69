package place.psycho.prototype

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import app.cache.ServerRule
import app.persistence.EncryptedRecordStore
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import place.psycho.prototype.frameworks.ui.widget.NextBookingWidget
import place.psycho.widget.NextBookingWidgetUpdater

/**
 * The widget's stored next booking, read back on its refresh broadcast: each item of the snapshot
 * goes through the item serializer that OccupancySnapshot takes from BookingSerializerHolder, so an
 * item stored without its steps makes the whole record unreadable, and the widget asks to open the app.
 */
@RunWith(AppTestRunner::class)
class WidgetStoredSnapshotTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun theWidgetShowsItsStoredItemAndTakesAnItemWithoutStepsForNoSnapshot() {
        val app = RuntimeEnvironment.getApplication() as PrototypeApp
        val ns = app.getComponent().storeId
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val home = widgets.createWidget(NextBookingWidget::class.java, R.layout.widget_next_booking)
        // The widget's own record, written as JSON so that an item can lack a field.
        val record = EncryptedRecordStore(app, app.getSharedPreferences("widget.$ns", 0), "$ns.widget", "next-booking", JsonElement.serializer())
        val now = System.currentTimeMillis()
        fun storeAndRefresh(withSteps: Boolean) {
            record.writeRecord(buildJsonObject {
                put("writtenAt", now)
                put("language", "en")
                putJsonArray("items") {
                    addJsonObject {
                        put("id", 7); put("roomId", 11); put("room", "Blue room"); put("place", "Centre on Garden Street")
                        put("start", now - 600_000L); put("end", now + 3_000_000L)
                        if (withSteps) putJsonArray("steps") {
                            addJsonObject { put("reservationId", 7); put("expiresAt", now + 3_000_000L); put("token", "4321"); put("lockType", "ENTER") }
                        }
                    }
                }
            })
            app.sendBroadcast(Intent(NextBookingWidgetUpdater.ACTION_REFRESH_NEXT_BOOKING).setComponent(ComponentName(app, NextBookingWidget::class.java)))
        }
        storeAndRefresh(withSteps = true)
        idleUntil { "Blue room" in visibleTexts(widgets.getViewFor(home)) }
        assertTrue(visibleTexts(widgets.getViewFor(home)).containsAll(listOf("Blue room", "Centre on Garden Street")))
        storeAndRefresh(withSteps = false)
        idleUntil { "Open the app to see your bookings" in visibleTexts(widgets.getViewFor(home)) }
        assertTrue("Blue room" !in visibleTexts(widgets.getViewFor(home)))
        assertTrue("Open the app to see your bookings" in visibleTexts(widgets.getViewFor(home)))
    }
}

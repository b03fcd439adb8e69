package place.psycho.prototype

import android.os.Looper
import android.view.View
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * A booking's split and its equipment, from its card as a signed-in user does: the coming 90
 * minutes in room 21 split at a half hour picked (ReservationService), two bookings on the server
 * then; a split refused for a booking cancelled meanwhile; the Blue room booking's equipment rows,
 * the flip chart ordered from its button and the popup's Order, then shown ordered.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class BookingSplitAndEquipmentTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private val state get() = serverRule.server.state
    private val blue get() = state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }
    private val later get() = state.reservations.first { it.owner == "9161234567" && it.roomId == 21 && it.start > state.clock() && !it.canceled }

    private fun drawnTexts(root: View): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(root.left, root.top, root.right, root.bottom)
        return visibleTexts(root)
    }

    // Signed in, the card of [target] open as a row of Bookings opens it, once it shows [text].
    private lateinit var activity: MainActivity

    private fun openCard(target: stubs.server.Reservation, text: String): View {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        (activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment).viewModel.openReservation("R${target.id}")
        idleUntil { drawnTexts(root).contains(text) }
        return root
    }

    // The split screen of the room 21 booking, with the split time [time] picked from its list.
    private fun splitAt(time: String): View {
        val root = openCard(later, "Split")
        tap(root, "Split")
        idleUntil { root.findViewById<android.widget.TextView>(R.id.plan_list_hint)?.text?.contains(" and ") == true }
        root.requireViewById<View>(R.id.plan_list_hint).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == time }
        list.performItemClick(null, position, list.adapter.getItemId(position))
        idleUntil { visibleTexts(root).any { it.startsWith("14:00–$time") } }
        return root
    }

    @Test
    fun aBookingIsSplitInTwo() {
        val original = later
        val count = state.reservations.size
        val root = splitAt("15:00")
        tap(root, "Split booking")
        // The booking was not paid: the split's part (its receipt) opens on the payment sheet.
        val viewModel = (activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment).viewModel
        idleUntil { state.reservations.size == count + 1 && viewModel.state.value.routeType == app.navigation.AppScreen.PAYMENT }
        assertEquals(app.navigation.AppScreen.PAYMENT, viewModel.state.value.routeType)
        assertEquals(60, original.duration)
        val second = state.reservations.last()
        assertEquals(original.start + 3_600_000L, second.start)
        assertEquals(30, second.duration)
        assertEquals(original.owner, second.owner)
        // Both parts are listed among the user's coming bookings.
        fun listed() = viewModel.state.value.activeBookings?.bookings.orEmpty().filter { it.roomId == 21 && it.start >= original.start }.map { it.start }.sorted()
        idleUntil { listed().size == 2 }
        assertEquals(listOf(original.start, second.start), listed())
    }

    @Test
    fun aBookingCancelledMeanwhileIsNotSplit() {
        val original = later
        val count = state.reservations.size
        val root = splitAt("14:30")
        original.canceled = true
        try {
            tap(root, "Split booking")
            idleUntil { visibleTexts(root).contains("The booking can't be split") }
            assertTrue(visibleTexts(root).contains("The booking can't be split"))
            assertEquals(count, state.reservations.size)
            assertEquals(90, original.duration)
        } finally {
            original.canceled = false
        }
    }

    @Test
    fun theCardsEquipmentRowOrdersAFlipChart() {
        val root = openCard(blue, "Flip chart")
        assertTrue(visibleTexts(root).any { it.startsWith("Can be ordered until") })
        // The choice's button: its name, price (50 ₽) and "per hour".
        val choice = drawnTexts(root).single { it.startsWith("Flip chart with markers: 50") && it.endsWith("per hour") }
        tap(root, choice)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        assertTrue(visibleTexts(popup.contentView).toString(), visibleTexts(popup.contentView).any { it.startsWith("Order Flip chart with markers for 50") })
        popup.contentView.requireViewById<View>(R.id.close_button).performClick()
        idleUntil { "flipchart/standard" in blue.stuff && drawnTexts(root).contains("Flip chart with markers") && visibleTexts(root).none { it.startsWith("Flip chart with markers:") } }
        assertTrue(blue.stuff.toString(), "flipchart/standard" in blue.stuff)
        assertFalse(popup.isShowing)
    }
}

package place.psycho.prototype

import android.content.DialogInterface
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import java.time.Instant

/**
 * Changing a booking from its card as a signed-in user does: the move to another start, quoted
 * and confirmed, then shown on the card; a move to a time someone else holds, refused with the
 * server's reason.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class BookingChangesTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private val booking get() = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }

    // The texts shown once the frames due have been drawn (a list lays its rows out on a frame).
    private fun drawnTexts(root: View): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(root.left, root.top, root.right, root.bottom)
        return visibleTexts(root)
    }

    // Signed in, the Blue room's card open from the Bookings tab, and its change [action] tapped.
    private fun openChange(action: String): View {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Bookings")
        idleUntil { drawnTexts(root).contains("Blue room") }
        // A row opens its card by the booking's code, as EventQueue 2 does.
        (activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment).viewModel.openReservation("R${booking.id}")
        idleUntil { drawnTexts(root).contains(action) }
        tap(root, action)
        return root
    }

    // The move screen's start list, and the start [time] picked in it.
    private fun pickStart(root: View, time: String) {
        idleUntil { root.findViewById<android.widget.TextView>(R.id.plan_list_hint)?.text?.contains(":") == true }
        root.requireViewById<View>(R.id.plan_list_hint).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The list picks the start as a finger on its item would (the item may be scrolled off).
        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == time }
        list.performItemClick(null, position, list.adapter.getItemId(position))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aMoveIsQuotedConfirmedAndShownOnTheCard() {
        val root = openChange("Move")
        pickStart(root, "17:00")
        // The evening's hour costs 800 ₽ against the 600 ₽ paid.
        idleUntil { visibleTexts(root).contains("Extra to pay: 200 ₽") }
        tap(root, "Move booking")
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { drawnTexts(root).any { it.endsWith("17:00–18:00") } && visibleTexts(root).contains("Cancel booking") }
        assertEquals(17, Instant.ofEpochMilli(booking.start).atZone(serverRule.server.state.zone).hour)
        assertTrue(visibleTexts(root).contains("Blue room"))
    }

    @Test
    fun aMoveToATakenTimeShowsTheServersReason() {
        val start = booking.start
        val evening = Instant.ofEpochMilli(start).atZone(serverRule.server.state.zone).withHour(19).withMinute(0).toInstant().toEpochMilli()
        serverRule.server.state.reservations += stubs.server.Reservation(9001, 11, evening, 60, 1, null, null, "5555", mutableListOf())
        val root = openChange("Move")
        pickStart(root, "19:00")
        idleUntil { visibleTexts(root).contains("the room is taken at that time") }
        assertFalse(root.requireViewById<View>(R.id.plan_list_second).isEnabled)
        assertTrue(visibleTexts(root).contains("Retry"))
        assertEquals(start, booking.start)
    }
}

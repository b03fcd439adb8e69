package place.psycho.prototype

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import app.booking4.Door
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import app.status.ConnectionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The user's bookings as a signed-in user reaches them: the coming ones the server holds, a
 * booking's card with its codes and its note saved; the door of the booking on now opened by a
 * long press, and a door of a coming booking refused by the server.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class BookingsScreensTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    // The texts shown once the frames due have been drawn (a list lays its rows out on a frame).
    private fun drawnTexts(root: View): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(root.left, root.top, root.right, root.bottom)
        return visibleTexts(root)
    }

    private fun start(): Pair<View, BookingHostFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Bookings")
        idleUntil { drawnTexts(root).contains("Group hall") }
        return root to activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
    }

    @Test
    fun theComingBookingsOpenTheirCardWhoseNoteIsSaved() {
        val (root, fragment) = start()
        val texts = drawnTexts(root)
        assertEquals(listOf("Bookings", "3 bookings", "Show cancelled"), texts.take(3))
        assertTrue(texts.containsAll(listOf("Group hall", "Centre on Garden Street")))
        // A row opens its card by the booking's code, as EventQueue 2 does.
        val booking = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }
        fragment.viewModel.openReservation("R${booking.id}")
        idleUntil { drawnTexts(root).contains(booking.code) }
        assertEquals(listOf("Blue room", "Mon"), visibleTexts(root).take(2).map { it.substringBefore(",") })
        assertTrue(visibleTexts(root).containsAll(listOf("Intercom code", "Bring the forms", "Cancel booking")))
        // The note is saved on the server, and the card shows it once loaded again.
        root.requireViewById<EditText>(R.id.nameInput).setText("Ring twice")
        tap(root, "Save")
        idleUntil { booking.comment == "Ring twice" && drawnTexts(root).count { it == "Ring twice" } == 2 }
        assertEquals("Ring twice", booking.comment)
        assertEquals(2, visibleTexts(root).count { it == "Ring twice" })
    }

    @Test
    fun theDoorOpensDuringTheBookingAndIsRefusedBeforeIt() {
        val (root, fragment) = start()
        tap(root, "Group hall")
        idleUntil { drawnTexts(root).contains("Hall door") }
        // Opening takes a one-second press.
        val button = root.findViewById<View>(R.id.doorButtons).let { (it as android.view.ViewGroup).getChildAt(0) }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        button.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idleUntil { fragment.viewModel.state.value.bookingDoor?.openUntil != null }
        assertEquals(Door.HALL, fragment.viewModel.state.value.bookingDoor?.door)
        // A coming booking's door is refused by the server.
        val coming = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }
        fragment.viewModel.openReservation("R${coming.id}")
        idleUntil { fragment.viewModel.state.value.serverBooking.data?.details?.booking?.id == coming.id.toString() }
        fragment.viewModel.openDoor(coming.id, Door.HALL)
        idleUntil { fragment.viewModel.state.value.bookingDoor?.status != null }
        assertEquals(ConnectionStatus.REFUSED, fragment.viewModel.state.value.bookingDoor?.status)
    }
}

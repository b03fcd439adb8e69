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
import org.junit.Assert.assertNull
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
 * long press, a door of a coming booking refused by the server, and the refusal of a booking over
 * on the server told on its panel; the card loaded again every half minute, and on its Try again
 * after a failed load; a coming booking cancelled
 * with its refund taken as points, and a cancel refused once the booking has begun; the month's
 * summary; a booking link's code opening its booking, and an unknown code's failure.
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
        val weekday = java.time.Instant.ofEpochMilli(booking.start).atZone(java.time.ZoneId.of("Europe/Moscow")).dayOfWeek
        assertEquals(listOf("Blue room", weekday.getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.ENGLISH)), visibleTexts(root).take(2).map { it.substringBefore(",") })
        assertTrue(visibleTexts(root).containsAll(listOf("Intercom code", "Bring the forms", "Cancel booking")))
        // The note is saved on the server, and the card shows it once loaded again.
        root.requireViewById<EditText>(R.id.nameInput).setText("Ring twice")
        tap(root, "Save")
        idleUntil { booking.comment == "Ring twice" && drawnTexts(root).count { it == "Ring twice" } == 2 }
        assertEquals("Ring twice", booking.comment)
        assertEquals(2, visibleTexts(root).count { it == "Ring twice" })
        // An empty note is sent as it is: the server clears the note, and the card shows none.
        root.requireViewById<EditText>(R.id.nameInput).setText("")
        tap(root, "Save")
        idleUntil { booking.comment == null && drawnTexts(root).none { it == "Ring twice" } }
        assertEquals(null, booking.comment)
    }

    @Test
    fun theCardLoadsAgainEveryHalfMinute() {
        val (root, fragment) = start()
        val booking = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }
        val comment = booking.comment
        try {
            fragment.viewModel.openReservation("R${booking.id}")
            idleUntil { drawnTexts(root).contains(booking.code) }
            // A change made elsewhere shows on the card once RefreshLoopCoroutine loads it again.
            booking.comment = "Changed at the desk"
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            idleUntil { drawnTexts(root).contains("Changed at the desk") }
            assertTrue(drawnTexts(root).contains("Changed at the desk"))
        } finally {
            booking.comment = comment
        }
    }

    @Test
    fun aCardThatFailedToLoadLoadsAgainOnTryAgain() {
        val (root, fragment) = start()
        val state = serverRule.server.state
        val first = state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }
        // A booking the server doesn't hold yet: its card's load fails.
        val booking = state.addReservation(11, first.start + 86_400_000L, 60, 1, "9161234567", null, emptyList())
        state.reservations.remove(booking)
        try {
            fragment.viewModel.openReservation("R${booking.id}")
            idleUntil { drawnTexts(root).contains("Couldn't load. Try again") }
            assertTrue(drawnTexts(root).contains("Couldn't load. Try again"))
            state.reservations += booking
            tap(root, "Try again")
            idleUntil { drawnTexts(root).contains(booking.code) }
            assertTrue(drawnTexts(root).contains(booking.code))
        } finally {
            state.reservations.remove(booking)
        }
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
        assertTrue(drawnTexts(root).contains("The door has been opened"))
        // Once the booking has moved on the server (now over), the card shown is out of date: the
        // press is refused before any door request and the card closes.
        val onNow = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 12 && it.start < System.currentTimeMillis() }
        val onNowStart = onNow.start
        try {
            onNow.start -= 86_400_000L
            val room = root.findViewById<View>(R.id.doorButtons).let { (it as android.view.ViewGroup).getChildAt(1) }
            room.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            room.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5f, 5f, 0))
            idleUntil { fragment.viewModel.state.value.navigation.currentDestination().serverBookingID == null }
            assertEquals(ConnectionStatus.UNAVAILABLE, fragment.viewModel.state.value.bookingDoor?.status)
            assertNull(fragment.viewModel.state.value.navigation.currentDestination().serverBookingID)
        } finally {
            onNow.start = onNowStart
        }
        // A coming booking's door is refused before its window opens.
        val coming = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }
        fragment.viewModel.openReservation("R${coming.id}")
        idleUntil { fragment.viewModel.state.value.serverBooking.data?.details?.booking?.id == coming.id.toString() }
        fragment.viewModel.openDoor(coming.id, Door.HALL)
        idleUntil { fragment.viewModel.state.value.bookingDoor?.status != null }
        assertEquals(ConnectionStatus.UNAVAILABLE, fragment.viewModel.state.value.bookingDoor?.status)
    }

    // The coming booking in room 11 put back as the seed has it, for the other tests.
    private fun restore(booking: stubs.server.Reservation, start: Long) {
        booking.canceled = false
        booking.refunded = 0.0
        booking.refundedAsPoints = 0.0
        booking.start = start
    }

    @Test
    fun aComingBookingIsCancelledWithItsRefundAsPoints() {
        val (root, fragment) = start()
        val booking = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }
        try {
            fragment.viewModel.openReservation("R${booking.id}")
            idleUntil { drawnTexts(root).contains("Cancel booking") }
            tap(root, "Cancel booking")
            idleUntil { drawnTexts(root).contains("Cancel the booking") }
            assertTrue(visibleTexts(root).containsAll(listOf("600\u00A0₽ back to the card", "600\u00A0₽ as points", "The whole payment comes back")))
            tap(root, "600\u00A0₽ as points")
            tap(root, "Cancel the booking")
            idleUntil { drawnTexts(root).contains("The booking is cancelled") }
            assertTrue(booking.canceled)
            assertEquals(600.0, booking.refundedAsPoints, 0.0)
            assertEquals(0.0, booking.refunded, 0.0)
            // Its card shows it cancelled, and so does the list of the cancelled ones.
            fragment.viewModel.openBooking(booking.id, false)
            idleUntil { drawnTexts(root).contains("Cancelled") }
            fragment.viewModel.navigate(app.navigation.AppRoute(app.navigation.AppScreen.CANCELED_RESERVATIONS), false)
            idleUntil { drawnTexts(root).contains("Blue room") }
        } finally {
            restore(booking, booking.start)
        }
    }

    @Test
    fun aCancelIsRefusedOnceTheBookingHasBegun() {
        val (root, fragment) = start()
        val booking = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }
        val start = booking.start
        try {
            fragment.viewModel.openReservation("R${booking.id}")
            idleUntil { drawnTexts(root).contains("Cancel booking") }
            tap(root, "Cancel booking")
            idleUntil { drawnTexts(root).contains("Cancel the booking") }
            // The booking begins while the preview is shown.
            booking.start = System.currentTimeMillis() - 60_000
            tap(root, "Cancel the booking")
            idleUntil { drawnTexts(root).contains("This booking can no longer be cancelled") }
            assertEquals(false, booking.canceled)
        } finally {
            restore(booking, start)
        }
    }

    @Test
    fun theMonthSummaryShowsTheServersStatisticsAndTheComingBookings() {
        val (root, _) = start()
        // The list's links follow its rows.
        // (The list may be drawn again by a reload, so it is scrolled until the link shows.)
        val list = root.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.bookingsList)
        idleUntil { list.scrollToPosition(list.adapter!!.itemCount - 1); drawnTexts(root).contains("Month summary") }
        tap(root, "Month summary")
        idleUntil { drawnTexts(root).contains("Coming") }
        val state = serverRule.server.state
        val zone = state.zone
        val month = java.time.LocalDate.now(zone).withDayOfMonth(1)
        val now = System.currentTimeMillis()
        val mine = state.reservations.filter { it.owner == "9161234567" && !it.canceled }
        val inMonth = { start: Long -> java.time.Instant.ofEpochMilli(start).atZone(zone).toLocalDate().withDayOfMonth(1) == month }
        val done = mine.count { it.start <= now && inMonth(it.start) }
        val coming = mine.count { it.start > now && inMonth(it.start) }
        val texts = visibleTexts(root)
        val count = { n: Int -> if (n == 1) "1 booking" else "$n bookings" }
        assertEquals(count(done), texts[texts.indexOf("Done") + 1])
        assertEquals(count(coming), texts[texts.indexOf("Coming") + 1])
    }

    @Test
    fun aBookingLinksCodeOpensItsBookingAndAnUnknownCodeFails() {
        val (root, fragment) = start()
        val booking = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }
        val viewModel = fragment.viewModel
        viewModel.openBookingLink(app.navigation.BookingCodeLink(app.booking4.AccessCode(booking.cancelCode), app.navigation.AppScreen.RESERVATION))
        idleUntil { drawnTexts(root).contains(booking.code) }
        assertEquals(booking.id, viewModel.state.value.navigation.currentDestination().serverBookingID)
        viewModel.openBookingLink(app.navigation.BookingCodeLink(app.booking4.AccessCode("nosuchcode"), app.navigation.AppScreen.RESERVATION))
        idleUntil { viewModel.state.value.bookingLinkLoad?.error != null }
        assertEquals(app.navigation.AppScreen.BOOKING_LINK, viewModel.state.value.routeType)
    }

    @Test
    fun theCalendarEventIsSavedAsAnIcsFileWhenNoCalendarAppTakesIt() {
        val (root, fragment) = start()
        val booking = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // No calendar app takes the event; a documents app takes the save dialog.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(
            android.content.Intent(android.content.Intent.ACTION_CREATE_DOCUMENT).setType("text/calendar"),
            android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "docs"; name = "docs.Save" } },
        )
        fragment.viewModel.openReservation("R${booking.id}")
        idleUntil { drawnTexts(root).contains("Add to calendar") }
        tap(root, "Add to calendar")
        val activity = fragment.requireActivity()
        val save = shadowOf(activity).nextStartedActivityForResult
        assertEquals("Acmebook-${booking.id}.ics", save.intent.getStringExtra(android.content.Intent.EXTRA_TITLE))
        val document = android.net.Uri.parse("content://docs/booking.ics")
        val written = java.io.ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(document, written)
        shadowOf(activity).receiveResult(save.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(document))
        // ResultCallback 9 writes it off the main thread and then says so.
        idleUntil { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Calendar file saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        val ics = written.toString()
        assertTrue(ics.contains("BEGIN:VEVENT") && ics.contains("SUMMARY:Blue room") && ics.contains("UID:${booking.id}@"))
    }
}

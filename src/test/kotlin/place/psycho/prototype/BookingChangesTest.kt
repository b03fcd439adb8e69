package place.psycho.prototype

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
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
 * and confirmed, then shown on the card; the quote of a start picked before, back once another
 * start is picked, not shown for that one; a move to a time someone else holds, refused with the
 * server's reason; the prolongation by a length picked from the offered ones, its added time then
 * on the payment sheet, and one whose time someone else took meanwhile, offered no more; the room
 * prolongation a /dynamic-prolong/<id> link opens, made and paid, and one for no booking of the
 * user's, which offers nothing.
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
    // The coming booking in room 21 (unpaid), which the prolongations change.
    private val later get() = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 21 && it.start > serverRule.server.state.clock() }

    // The texts shown once the frames due have been drawn (a list lays its rows out on a frame).
    private fun drawnTexts(root: View): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(root.left, root.top, root.right, root.bottom)
        return visibleTexts(root)
    }

    private lateinit var activity: MainActivity

    // Signed in, the Blue room's card open from the Bookings tab, and its change [action] tapped.
    private fun openChange(action: String, target: stubs.server.Reservation = booking): View {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Bookings")
        idleUntil { drawnTexts(root).contains("Blue room") }
        // A row opens its card by the booking's code, as EventQueue 2 does.
        (activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment).viewModel.openReservation("R${target.id}")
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
    fun theQuoteOfAFormerStartIsNotShownForTheNewOne() {
        val root = openChange("Move")
        idleUntil { root.findViewById<android.widget.TextView>(R.id.plan_list_hint)?.text?.contains(":") == true }
        // A start picked as pickStart does, with nothing run on the main thread after it.
        fun choose(time: String) {
            root.requireViewById<View>(R.id.plan_list_hint).performClick()
            val list = ShadowAlertDialog.getLatestAlertDialog().listView
            val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == time }
            list.performItemClick(null, position, list.adapter.getItemId(position))
        }
        choose("17:30")
        // 17:30's quote is back (waiting on the main thread) when 13:00 is picked, whose quote the
        // stand-in holds: it answers one request at a time, and one whose body has not come holds it.
        Thread.sleep(1000)
        val quote = root.requireViewById<android.widget.TextView>(R.id.plan_list_empty)
        java.net.Socket("127.0.0.1", serverRule.server.port).use { hold ->
            hold.getOutputStream().apply { write("POST /hold HTTP/1.1\r\nHost: test\r\nContent-Length: 1\r\n\r\n".toByteArray()); flush() }
            Thread.sleep(300)
            choose("13:00")
            shadowOf(Looper.getMainLooper()).idle()
            // 17:30's quote is not shown for 13:00: the form waits for its own.
            assertEquals("\u2026", quote.text.toString())
            hold.getOutputStream().apply { write('x'.code); flush() }
        }
        idleUntil { quote.text.toString() != "\u2026" }
        assertTrue(root.requireViewById<View>(R.id.plan_list_second).isEnabled)
    }

    @Test
    fun aMoveToATakenTimeShowsTheServersReason() {
        val start = booking.start
        val evening = Instant.ofEpochMilli(start).atZone(serverRule.server.state.zone).withHour(19).withMinute(0).toInstant().toEpochMilli()
        // Someone holds 20:30, which the form's free time leaves out once loaded; the 19:00 they
        // take only after that, so the form still offers it and the server refuses it.
        serverRule.server.state.reservations += stubs.server.Reservation(9002, 11, evening + 90 * 60_000L, 60, 1, null, null, "5556", mutableListOf())
        val root = openChange("Move")
        val model = (activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment).viewModel
        idleUntil { ((model.state.value.bookingForm?.availability as? app.booking7.LoadedState)?.free?.value as? List<*>)?.size == 2 }
        serverRule.server.state.reservations += stubs.server.Reservation(9001, 11, evening, 60, 1, null, null, "5555", mutableListOf())
        pickStart(root, "19:00")
        idleUntil { visibleTexts(root).contains("the room is taken at that time") }
        assertFalse(root.requireViewById<View>(R.id.plan_list_second).isEnabled)
        assertTrue(visibleTexts(root).contains("Retry"))
        assertEquals(start, booking.start)
    }

    // The prolongation screen's offered lengths, once loaded.
    private fun prolongOptions(root: View): View {
        idleUntil { root.findViewById<android.widget.TextView>(R.id.plan_list_hint)?.text?.startsWith("+30 min") == true }
        return root.requireViewById(R.id.plan_list_hint)
    }

    @Test
    fun aProlongationIsMadeAndItsAddedTimePaid() {
        val duration = later.duration
        val root = openChange("Add time after", later)
        prolongOptions(root).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().startsWith("+60 min") }
        list.performItemClick(null, position, list.adapter.getItemId(position))
        idleUntil { visibleTexts(root).any { it.startsWith("+60 min") } }
        tap(root, "Prolong")
        idleUntil { later.duration == duration + 60 && later.movement == "prolong" }
        assertEquals(duration + 60, later.duration)
        // The booking's receipt, with the hour added, is paid on the payment sheet.
        val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        idleUntil { fragment.viewModel.state.value.routeType == app.navigation.AppScreen.PAYMENT }
        assertEquals(app.navigation.AppScreen.PAYMENT, fragment.viewModel.state.value.routeType)
        // Back closes the sheet: the prolongation, loaded again, says what is due and stays.
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { visibleTexts(root).any { it.startsWith("Prolonged:") } }
        assertEquals(app.navigation.AppScreen.PROLONG, fragment.viewModel.state.value.routeType)
    }

    @Test
    fun aProlongationBackMovesTheStartEarlierAndItsAddedTimeIsPaid() {
        val (start, duration, movement) = Triple(booking.start, booking.duration, booking.movement)
        val root = openChange("Add time before")
        try {
            // The offered lengths name the new start: the first, half an hour earlier.
            val from = java.time.format.DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochMilli(start - 30 * 60_000L).atZone(serverRule.server.state.zone))
            idleUntil { root.findViewById<android.widget.TextView>(R.id.plan_list_hint)?.text?.startsWith("+30 min, from $from") == true }
            tap(root, "Prolong")
            idleUntil { booking.start == start - 30 * 60_000L && booking.movement == "prolongBack" }
            assertEquals(duration + 30, booking.duration)
            val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
            idleUntil { fragment.viewModel.state.value.routeType == app.navigation.AppScreen.PAYMENT }
            assertEquals(app.navigation.AppScreen.PAYMENT, fragment.viewModel.state.value.routeType)
        } finally {
            booking.start = start
            booking.duration = duration
            booking.movement = movement
        }
    }

    @Test
    fun aProlongationIntoATimeTakenMeanwhileIsOfferedNoMore() {
        val duration = later.duration
        val root = openChange("Add time after", later)
        prolongOptions(root)
        val end = later.start + duration * 60_000L
        serverRule.server.state.reservations += stubs.server.Reservation(9002, 21, end, 60, 1, null, null, "5556", mutableListOf())
        try {
            tap(root, "Prolong")
            idleUntil { visibleTexts(root).contains("The booking can't be prolonged") }
            assertTrue(visibleTexts(root).contains("The booking can't be prolonged"))
            assertEquals(duration, later.duration)
        } finally {
            serverRule.server.state.reservations.removeIf { it.id == 9002L }
        }
    }

    // Signed in, the room prolongation page of the link /dynamic-prolong/<id>, as a message carries it.
    private fun openRoomProlongation(id: Long): View {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://booking.example/dynamic-prolong/$id")))
        return root
    }

    @Test
    fun aRoomProlongationLinkProlongsTheBookingAndItsAddedTimeIsPaid() {
        val duration = later.duration
        val root = openRoomProlongation(later.id)
        idleUntil { visibleTexts(root).any { it.startsWith("+60 min") } }
        assertTrue(visibleTexts(root).contains("Green room"))
        val hour = visibleTexts(root).first { it.startsWith("+60 min") }
        tap(root, hour)
        // The chosen length is shown under the offered ones.
        idleUntil { visibleTexts(root).count { it == hour } == 2 }
        tap(root, "Prolong")
        idleUntil { later.duration == duration + 60 && later.movement == "prolong" }
        assertEquals(duration + 60, later.duration)
        val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        idleUntil { fragment.viewModel.state.value.routeType == app.navigation.AppScreen.PAYMENT }
        assertEquals(app.navigation.AppScreen.PAYMENT, fragment.viewModel.state.value.routeType)
    }

    @Test
    fun aRoomProlongationLinkToNoBookingOfTheUsersOffersNothing() {
        val root = openRoomProlongation(999_999)
        idleUntil { visibleTexts(root).contains("The booking can't be prolonged") }
        assertTrue(visibleTexts(root).contains("The booking can't be prolonged"))
        assertFalse(root.requireViewById<View>(R.id.sixth_button).isEnabled)
    }
}

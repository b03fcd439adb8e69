/*
 * Signs in, opens the move form of the user's room 11 booking with selectBooking, and drives its
 * start picker dialog. The first test quotes a move to 18:00. It then writes a 60-minute
 * reservation at that time straight into the server state, confirms the move, and expects the
 * refusal text with the booking unchanged. The second test writes a 20:00 reservation before
 * opening the form. It waits until the loaded free ranges leave that time out, then checks which
 * starts the picker offers. Both tests share one server through the class rule, so reservations
 * added here stay in its state.
 */
package place.psycho.prototype

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Instant

/**
 * The booking changes that now run through the app's BookingRepository: the move's commit
 * (confirmBooking), refused when someone took the quoted time before it was confirmed; the move
 * form's free time (loadAvailability), which leaves out of its start picker a time another booking
 * takes in the room that day.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class BookingMoveConflictTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private val state get() = serverRule.server.state
    /**
     * Re-read from the server state on every access, so after the move attempt it shows the
     * server's current start and room.
     */
    private val booking get() = state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }

    // The app started, signed in, on the booking's screen (its move form).
    private fun openTheBookingSignedIn(): Pair<View, app.booking5.BookingViewModel> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        val vm = (activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment).viewModel
        // Waits for the active bookings to load before selecting the booking by id.
        idleUntil { vm.state.value.activeBookings != null }
        vm.selectBooking(booking.id, false)
        return root to vm
    }

    @Test
    fun aMoveToATimeTakenAfterItsQuoteIsRefusedAndTheBookingStays() {
        // Captured before any action, so the start can be compared after the refused move.
        val start = booking.start
        val (root, _) = openTheBookingSignedIn()
        // A ':' in the hint means the form shows a start time, and its picker can be opened.
        idleUntil { root.findViewById<android.widget.TextView>(R.id.plan_list_hint)?.text?.contains(":") == true }
        root.requireViewById<View>(R.id.plan_list_hint).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        val list = picker.listView
        // first() fails the test if 18:00 is not among the offered starts.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == "18:00" }
        list.performItemClick(null, position, list.adapter.getItemId(position))
        // The second button is enabled only once the picked time has been quoted.
        idleUntil { root.requireViewById<View>(R.id.plan_list_second).isEnabled }
        assertTrue(root.requireViewById<View>(R.id.plan_list_second).isEnabled)
        // Someone else books 18:00 in the same room between the quote and the confirmation.
        val evening = Instant.ofEpochMilli(start).atZone(state.zone).withHour(18).withMinute(0).toInstant().toEpochMilli()
        // Added directly to the server state with no request, so the app still holds the now-stale
        // quote.
        state.reservations += stubs.server.Reservation(9101, 11, evening, 60, 1, null, null, "6666", mutableListOf())
        tap(root, "Move booking")
        // Waits for a dialog other than the picker, which is the move's confirmation.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog().let { it !== picker && it?.isShowing == true } }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        idleUntil { visibleTexts(root).contains("the room is taken at that time") }
        assertTrue(visibleTexts(root).contains("the room is taken at that time"))
        // The booking's start and room are unchanged, so the refused commit left the booking where
        // it was.
        assertEquals(start, booking.start)
        assertEquals(11, booking.roomId)
    }

    @Test
    fun theMoveFormsStartPickerLeavesOutATimeAnotherBookingTakes() {
        val start = booking.start
        val day = Instant.ofEpochMilli(start).atZone(state.zone)
        // Blocks 20:00–21:00 in the same room on the booking's day before the form loads its free
        // time.
        state.reservations += stubs.server.Reservation(9102, 11, day.withHour(20).withMinute(0).toInstant().toEpochMilli(), 60, 1, null, null, "6667", mutableListOf())
        val (root, vm) = openTheBookingSignedIn()
        // Waits until no expanded free range contains 20 × 60 = 1200, which is 20:00 counted in
        // minutes.
        idleUntil { (vm.state.value.bookingForm?.availability as? app.booking7.LoadedState)?.free?.expandRanges()?.none { 20 * 60 in it.start until it.end } == true }
        root.requireViewById<View>(R.id.plan_list_hint).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        val offered = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // The booking's own current start must remain offered.
        assertTrue(offered.contains("%02d:%02d".format(day.hour, day.minute)))
        // 19:00 must stay offered while 19:30 to 20:30 are left out. 21:00, where the blocking
        // booking ends, is offered again.
        assertTrue(offered.contains("19:00"))
        assertTrue(!offered.contains("19:30") && !offered.contains("20:00") && !offered.contains("20:30"))
        assertTrue(offered.contains("21:00"))
    }
}

package place.psycho.prototype

import android.view.View
import android.widget.TextView
import app.booking2.FunctionReferenceDispatcher
import app.booking4.RepeatRule
import app.booking4.RepeatUnit
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The cart jobs of the first commit's files: a booking's repeats go into the cart through
 * PageLoadCoroutine (its happy path is BookingRepeatTest's); a rule whose last repeat lies beyond
 * the two-year horizon comes back Invalid and is shown, and the cart is left as it was. A booking's
 * split goes through TimelineLoader (BookingSplitAndEquipmentTest's); a booking that changed on the
 * server after its split was offered is not split: its new times are offered again.
 */
@RunWith(AppTestRunner::class)
class RepeatAndSplitRefusalTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private fun signedIn(): Pair<View, BookingHostFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        val host = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        if (!host.viewModel.state.value.signedIn) signIn(root, serverRule.server)
        return root to host
    }

    @Test
    fun aRepeatBeyondTheHorizonIsRefusedAndTheCartStays() {
        val (root, host) = signedIn()
        val booking = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }
        host.viewModel.openReservation("R${booking.id}")
        idleUntil { root.findViewById<View>(R.id.footerButtonTwo)?.isShown == true }
        root.requireViewById<View>(R.id.footerButtonTwo).performClick()
        idleUntil { root.findViewById<TextView>(R.id.repeat_rule_end)?.text?.startsWith("Every 1 weeks") == true }
        val cart = host.viewModel.container.preferenceStore.loadCart().items
        FunctionReferenceDispatcher(host.viewModel, 29).invoke(RepeatRule(RepeatUnit.MONTHS, 1, 30))
        tap(root, "Add the repeats to the cart")
        idleUntil { visibleTexts(root).contains("The repeats must end within two years") }
        assertTrue(visibleTexts(root).contains("The repeats must end within two years"))
        assertEquals(cart, host.viewModel.container.preferenceStore.loadCart().items)
    }

    @Test
    fun aBookingChangedMeanwhileIsOfferedAgainNotSplit() {
        val (root, host) = signedIn()
        val state = serverRule.server.state
        val booking = state.reservations.first { it.owner == "9161234567" && it.roomId == 21 && it.start > state.clock() && !it.canceled }
        val (count, duration) = state.reservations.size to booking.duration
        host.viewModel.openReservation("R${booking.id}")
        idleUntil { visibleTexts(root).contains("Split") }
        tap(root, "Split")
        idleUntil { root.findViewById<TextView>(R.id.plan_list_hint)?.text?.contains(" and ") == true }
        booking.duration = duration + 30
        try {
            tap(root, "Split booking")
            idleUntil { visibleTexts(root).contains("The booking has changed: pick the time again") }
            assertTrue(visibleTexts(root).contains("The booking has changed: pick the time again"))
            assertEquals(count, state.reservations.size)
            assertEquals(duration + 30, booking.duration)
        } finally {
            booking.duration = duration
        }
    }
}

/*
 * Signs in and works the repeat form of the user's room 11 booking, reading the form's state back
 * from the repeat_rule_end hint text. The first test opens the card, switches the rule from weeks
 * to days, and lowers the count twice. It then adds the repeats to the cart and checks their
 * starts against the server booking. The second test asks to repeat a reservation owned by someone
 * else. It expects the server's refusal and no form.
 */
package place.psycho.prototype

import android.view.View
import android.widget.TextView
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Repeating a booking from its card as a signed-in user does: the repeat details loaded, a rule
 * picked, and its repeats in the cart; someone else's booking, refused with the server's reason.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class BookingRepeatTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private val booking get() = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }

    private fun signedIn(): Pair<View, BookingHostFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        return root to activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
    }

    /**
     * Returns "" when the view is absent or has no text. Tests can therefore poll before the form
     * exists, and the refusal test can assert that the form never appeared.
     */
    private fun hint(root: View) = root.findViewById<TextView>(R.id.repeat_rule_end)?.text?.toString().orEmpty()

    @Test
    fun theRepeatsOfABookingGoIntoTheCart() {
        val (root, fragment) = signedIn()
        fragment.viewModel.openReservation("R${booking.id}")
        // The footer's second button shows once the card has loaded, and clicking it opens the
        // repeat form.
        idleUntil { root.findViewById<View>(R.id.footerButtonTwo)?.isShown == true }
        root.requireViewById<View>(R.id.footerButtonTwo).performClick()
        // The form starts with a weekly rule, which is checked through the hint before the unit is
        // changed.
        idleUntil { hint(root).startsWith("Every 1 weeks") }
        root.requireViewById<View>(R.id.repeat_rule_unit_row).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        tap(ShadowAlertDialog.getLatestAlertDialog().listView, "day")
        idleUntil { hint(root).startsWith("Every 1 days") }
        // Each minus lowers the count by one: the hint goes to 3 and then to 2 more times.
        root.requireViewById<View>(R.id.repeat_rule_count_minus).performClick()
        idleUntil { hint(root).endsWith("3 more times") }
        root.requireViewById<View>(R.id.repeat_rule_count_minus).performClick()
        idleUntil { hint(root).endsWith("2 more times") }
        tap(root, "Add the repeats to the cart")
        idleUntil { visibleTexts(root).any { it.startsWith("Added to the cart: 2") } }
        assertTrue(visibleTexts(root).any { it.startsWith("Added to the cart: 2") })
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86 400 000.
        val day = 86_400_000L
        // Keeps only room 11 items with the booking's duration, so other cart items don't affect
        // the check.
        val cart = fragment.viewModel.state.value.cart!!.items.map { it.selection }.filter { it.room == 11 && it.duration == booking.duration }
        // Two daily repeats start at fixed 24-hour offsets from the booking. For example, D 14:00
        // gives D+1 14:00 and D+2 14:00.
        assertEquals(listOf(booking.start + day, booking.start + 2 * day), cart.map { it.startMillis }.sorted())
    }

    @Test
    fun someoneElsesBookingIsNotRepeated() {
        val (root, fragment) = signedIn()
        val other = serverRule.server.state.reservations.first { it.owner != "9161234567" }
        // Opens the repeat form by id directly, because someone else's booking has no card to
        // start from.
        fragment.viewModel.openRepeatBooking(other.id)
        idleUntil { visibleTexts(root).contains("no such reservation") }
        assertTrue(visibleTexts(root).contains("no such reservation"))
        assertEquals("", hint(root))
    }
}

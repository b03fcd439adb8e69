package place.psycho.prototype

import android.view.View
import android.widget.Button
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * Into the cart from a room's schedule, as a signed-in user goes: a picked time, once quoted on the
 * checkout, is added to the cart (RefreshStateHandler over the cart adder) and the cart lists it at
 * the server's price; the same pick again is already in the cart and is not added twice, and
 * its price details list the quote's rows.
 */
@RunWith(AppTestRunner::class)
class CartScreensTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    /** Signs in, picks [start] tomorrow in the Blue room's time sheet and goes to its checkout. */
    private fun checkout(main: MainActivity, start: String): Pair<View, BookingHostFragment> {
        val root: View = main.window.decorView
        val host = main.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        if (!host.viewModel.state.value.signedIn) signIn(root, serverRule.server)
        pickTomorrowInTheBlueRoom(root, host, start)
        tap(root, "Book")
        idleUntil { visibleTexts(root).contains("Add to the cart") || visibleTexts(root).contains("In the cart") }
        return root to host
    }

    @Test
    fun aQuotedPickIsAddedToTheCartAndListedThere() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val (root, host) = checkout(main, "11:00")
        val slot = host.viewModel.state.value.attempt!!.toTimeSlot()
        tap(root, "Add to the cart")
        idleUntil { visibleTexts(root).contains("In the cart") }
        assertTrue(visibleTexts(root).contains("In the cart"))
        assertEquals(slot, host.viewModel.container.preferenceStore.loadCart().items.single().selection)
        // The cart lists the line at the price the server's review gives it.
        main.openLink(android.net.Uri.parse("https://booking.example/reservation/cart"), "push")
        idleUntil { visibleTexts(root).any { it.startsWith("Total: ") } }
        val price = serverRule.server.state.priceOf(slot.room, slot.startMillis, slot.duration, slot.persons)!!
        assertTrue(visibleTexts(root).containsAll(listOf("Cart", "Blue room", "Remove")))
        assertEquals(price.toInt().toString(), visibleTexts(root).first { it.startsWith("Total: ") }.filter(Char::isDigit))
    }

    @Test
    fun aPickAlreadyInTheCartIsNotAddedTwice() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val (root, host) = checkout(main, "15:00")
        tap(root, "Add to the cart")
        idleUntil { visibleTexts(root).contains("In the cart") }
        // Back on the schedule and booked again, the same pick's checkout says it is in the cart
        // and offers no second add.
        main.onBackPressedDispatcher.onBackPressed()
        idleUntil { host.viewModel.state.value.routeType != app.navigation.AppScreen.CHECKOUT }
        tap(root, "Book")
        idleUntil { host.viewModel.state.value.quote != null && visibleTexts(root).contains("In the cart") }
        val button = root.requireViewById<Button>(R.id.checkoutAddToCart)
        assertEquals("In the cart", button.text.toString())
        assertFalse(button.isEnabled)
        assertEquals(1, host.viewModel.container.preferenceStore.loadCart().items.size)
        // The quote's price details (the payment sheet's details action) list its price rows.
        host.viewModel.showDetails()
        idleUntil { visibleTexts(root).firstOrNull() == "Price details" }
        assertEquals("Price details", visibleTexts(root).first())
        assertTrue(root.requireViewById<android.widget.LinearLayout>(R.id.priceDetailsRows).childCount > 0)
    }
}

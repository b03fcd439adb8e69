package place.psycho.prototype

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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubs.server.dueOf

/**
 * From a schedule pick to an order, as a signed-in user goes: the checkout shows the price the
 * server quotes for the Blue room at the picked time, accepting it and going on orders the slot
 * (an unpaid booking the server lists) and opens its payment; a slot taken meanwhile is not
 * quoted, and the checkout shows the server's reason; a payment link opens its booking's payment.
 */
@RunWith(AppTestRunner::class)
class CheckoutScreensTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    /** Signs in, picks [start] tomorrow in the Blue room's time sheet and books the pick. */
    private fun checkout(start: String, meanwhile: (app.cart.ItemKind) -> Unit = {}): Pair<View, BookingHostFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        val host = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        signIn(root, serverRule.server)
        for (label in listOf("Home", "Places", "Centre on Garden Street", "Blue room", "Schedule", "Next day", "Book")) tap(root, label)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The start times are offered once the sheet has the day's free times.
        idleUntil { tap(sheet, "Start"); ShadowPopupMenu.getLatestPopupMenu() != null }
        val starts = ShadowPopupMenu.getLatestPopupMenu().menu
        val item = (0 until starts.size()).map { starts.getItem(it) }.first { it.title.toString() == start }
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).onMenuItemClickListener.onMenuItemClick(item)
        idleUntil { host.viewModel.state.value.schedule.picked != null }
        tap(sheet, "Cancel")
        host.viewModel.state.value.schedule.picked!!.let { pick ->
            meanwhile(app.cart.ItemKind(pick.roomID, pick.day + pick.range.start * 60_000L, pick.range.minutes, 1))
        }
        // With a pick, the schedule's book button goes to checkout.
        tap(root, "Book")
        return root to host
    }

    @Test
    fun thePickIsQuotedAtTheSeedsPriceAndOrderedUnpaid() {
        val (root, host) = checkout("12:00")
        val slot = host.viewModel.state.value.attempt!!.toTimeSlot()
        val state = serverRule.server.state
        val price = state.priceOf(slot.room, slot.startMillis, slot.duration, slot.persons)!!
        idleUntil { visibleTexts(root).contains("Accept the price") }
        assertEquals(11, slot.room)
        assertEquals(60, slot.duration)
        val texts = visibleTexts(root)
        assertEquals("Checkout", texts[0])
        assertTrue(texts.contains("Blue room"))
        assertTrue(texts.any { it.filter(Char::isDigit) == price.toInt().toString() })
        tap(root, "Accept the price")
        tap(root, "Check the new price")
        idleUntil { host.viewModel.state.value.routeType == app.navigation.AppScreen.PAYMENT }
        val booking = state.reservations.single { it.owner == "9161234567" && it.start == slot.startMillis && it.roomId == 11 }
        assertEquals(0.0, booking.paid, 0.0)
        assertEquals(price, state.dueOf(booking), 0.001)
        assertEquals(app.navigation.AppScreen.PAYMENT, host.viewModel.state.value.routeType)
        idleUntil { visibleTexts(root).contains("Waiting for payment") }
        assertTrue(visibleTexts(root).containsAll(listOf("Waiting for payment", "Finish the payment on the bank page")))
    }

    @Test
    fun aSlotTakenMeanwhileIsNotQuotedNorOrdered() {
        // Someone else books the picked hour before the checkout asks for its price.
        val state = serverRule.server.state
        val (root, host) = checkout("14:00") { slot -> state.addReservation(slot.room, slot.startMillis, slot.duration, 1, null, null, emptyList()) }
        idleUntil { visibleTexts(root).contains("the room is taken at that time") }
        assertTrue(visibleTexts(root).contains("the room is taken at that time"))
        assertTrue("Accept the price" !in visibleTexts(root))
        assertTrue(state.reservations.none { it.owner == "9161234567" && it.start == host.viewModel.state.value.attempt!!.toTimeSlot().startMillis })
    }

    @Test
    fun aPaymentLinkOpensThePaymentOfItsBooking() {
        val state = serverRule.server.state
        val unpaid = state.reservations.first { it.owner == "9161234567" && !it.canceled && it.paid == 0.0 && state.dueOf(it) > 0.0 }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        activity.openLink(android.net.Uri.parse("https://booking.example/p/R${unpaid.id}"), "push")
        idleUntil { visibleTexts(root).contains("Waiting for payment") }
        assertTrue(visibleTexts(root).containsAll(listOf("Waiting for payment", "Check again", "Cancel payment")))
        assertEquals("R${unpaid.id}", activity.viewModel.paymentManager().stateReader.value.session?.tid)
    }
}

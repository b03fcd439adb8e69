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
import org.robolectric.shadows.ShadowDialog

/**
 * The cart's extras, signed in: the price details and then the cart, a cart line's equipment
 * (CART_EQUIPMENT) and the car plate a parking booking's payment asks for (PARKING).
 */
@RunWith(AppTestRunner::class)
class CartOptionsScreensTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    /** Ten in the morning, two days from now (equipment is offered until 18:00 the day before). */
    private fun inTwoDays(): Long = java.util.Calendar.getInstance().apply {
        add(java.util.Calendar.DAY_OF_MONTH, 2); set(java.util.Calendar.HOUR_OF_DAY, 10); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * The price details of a checkout, then a cart link: the cart is shown (the details' rows once
     * stopped the screen from drawing again).
     */
    @Test
    fun theCartOpensAfterThePriceDetails() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = main.window.decorView
        val host = main.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        signIn(root, serverRule.server)
        pickTomorrowInTheBlueRoom(root, host, "12:00")
        tap(root, "Book")
        tap(root, "Add to the cart")
        idleUntil { visibleTexts(root).contains("In the cart") }
        host.viewModel.showDetails()
        idleUntil { visibleTexts(root).firstOrNull() == "Price details" }
        assertTrue(root.requireViewById<android.widget.LinearLayout>(R.id.priceDetailsRows).childCount > 0)
        main.openLink(android.net.Uri.parse("https://booking.example/reservation/cart"), "push")
        idleUntil { visibleTexts(root).any { it.startsWith("Total: ") } }
        assertTrue(visibleTexts(root).containsAll(listOf("Cart", "Blue room")))
    }

    /**
     * CART_EQUIPMENT: a cart line's Add equipment opens its dialog with the offers the line's room
     * and time take (the Blue room has its massage table in the room, so a flip chart); a picked one
     * is on the line and listed under it, and its remove button takes it off again.
     */
    @Test
    fun aCartLineTakesEquipmentFromItsDialog() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = main.window.decorView
        val host = main.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        signIn(root, serverRule.server)
        idleUntil { host.viewModel.state.value.equipmentCatalog != null }
        val store = host.viewModel.container.preferenceStore
        store.updateCart { addItem(1, app.cart.ItemKind(11, inTwoDays(), 60, 1), null, emptyList(), java.util.UUID.randomUUID()) }
        main.openLink(android.net.Uri.parse("https://booking.example/reservation/cart"), "push")
        tap(root, "Add equipment")
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        val offers = visibleTexts(dialog).filter { it.contains(", ") }
        assertEquals(1, offers.size)
        assertTrue(offers.toString(), offers.single().startsWith("Flip chart with markers, 50"))
        tap(dialog, offers.single())
        idleUntil { visibleTexts(root).contains("Flip chart with markers") }
        assertEquals(listOf(app.cart.CartEquipment("flipchart", "standard")), store.loadCart().items.single().equipment)
        root.requireViewById<View>(R.id.remove_button).performClick()
        idleUntil { store.loadCart().items.single().equipment.isEmpty() && !visibleTexts(root).contains("Flip chart with markers") }
        assertTrue(store.loadCart().items.single().equipment.isEmpty())
    }

    /**
     * PARKING: the payment of a parking space booked without a car plate asks for the plate on the
     * payment sheet; a plate without letters or digits is refused there, a real one is put in the
     * booking's comment on the server and the sheet goes on to the payment methods.
     */
    @Test
    fun aParkingPaymentAsksForTheCarPlateFirst() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = main.window.decorView
        signIn(root, serverRule.server)
        val booking = serverRule.server.state.addReservation(13, inTwoDays(), 60, 1, "9161234567", null, emptyList())
        main.openLink(android.net.Uri.parse("https://booking.example/p/R${booking.id}"), "push")
        idleUntil { visibleTexts(root).contains("Thanks for choosing us!") || visibleTexts(root).contains("Save") }
        if ("Thanks for choosing us!" in visibleTexts(root)) tap(root, "Continue")
        idleUntil { visibleTexts(root).contains("Save") }
        assertTrue(visibleTexts(root).contains("The car's plate number, for the parking"))
        val plate = root.requireViewById<android.widget.EditText>(R.id.code_input)
        plate.setText("!!!")
        tap(root, "Save")
        idleUntil { visibleTexts(root).contains("Type the plate with its letters and digits") }
        assertTrue(visibleTexts(root).contains("Type the plate with its letters and digits"))
        assertEquals(null, booking.comment)
        root.requireViewById<android.widget.EditText>(R.id.code_input).setText("A123BC77")
        tap(root, "Save")
        idleUntil { visibleTexts(root).contains("Visa **** 4242") }
        assertEquals("A123BC77", booking.comment)
        assertTrue(visibleTexts(root).contains("Visa **** 4242"))
    }

    /**
     * PARKING in the cart: a parking space's line takes its car plate in the line's field; ordered,
     * the booking has the plate, so its payment goes straight to the methods.
     */
    @Test
    fun aParkingLineTakesItsCarPlateInTheCart() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = main.window.decorView
        val host = main.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        signIn(root, serverRule.server)
        val store = host.viewModel.container.preferenceStore
        val start = inTwoDays() + 3 * 3_600_000L
        store.updateCart { addItem(1, app.cart.ItemKind(13, start, 60, 1), null, emptyList(), java.util.UUID.randomUUID()) }
        main.openLink(android.net.Uri.parse("https://booking.example/reservation/cart"), "push")
        idleUntil { visibleTexts(root).contains("Parking space") && visibleTexts(root).any { it.startsWith("Total: ") } }
        root.requireViewById<android.widget.EditText>(R.id.input).setText("A123BC77")
        idleUntil { store.loadCart().items.single().carPlate == "A123BC77" }
        assertEquals("A123BC77", store.loadCart().items.single().carPlate)
        tap(root, "Order")
        idleUntil { visibleTexts(root).contains("Visa **** 4242") || visibleTexts(root).contains("Thanks for choosing us!") }
        if ("Thanks for choosing us!" in visibleTexts(root)) tap(root, "Continue")
        idleUntil { visibleTexts(root).contains("Visa **** 4242") }
        assertTrue(visibleTexts(root).contains("Visa **** 4242"))
        assertEquals("A123BC77", serverRule.server.state.reservations.single { it.roomId == 13 && it.start == start }.comment)
    }
}

package place.psycho.prototype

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
import stubs.server.dueOf
import stubs.server.pointsOf
import stubs.server.settleAttempt

/**
 * From a schedule pick to a paid booking, as a signed-in user goes: the checkout shows the price the
 * server quotes for the Blue room at the picked time, accepting it and going on orders the slot
 * (an unpaid booking the server lists) and opens its payment sheet; after the agreement's consent
 * the saved card pays it on the bank page, whose return link has the payment reconciled to paid;
 * declined there, it stays unpaid and the sheet says so; a slot taken meanwhile is not quoted, and
 * the checkout shows the server's reason; a payment link opens its booking's payment.
 */
@RunWith(AppTestRunner::class)
class CheckoutScreensTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private lateinit var main: org.robolectric.android.controller.ActivityController<MainActivity>

    /** Signs in, picks [start] tomorrow in the Blue room's time sheet and books the pick. */
    private fun checkout(start: String, meanwhile: (app.cart.ItemKind) -> Unit = {}): Pair<View, BookingHostFragment> {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main.get()
        val root: View = activity.window.decorView
        val host = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        signIn(root, serverRule.server)
        pickTomorrowInTheBlueRoom(root, host, start)
        host.viewModel.state.value.schedule.picked!!.let { pick ->
            meanwhile(app.cart.ItemKind(pick.roomID, pick.day + pick.range.start * 60_000L, pick.range.minutes, 1))
        }
        // With a pick, the schedule's book button goes to checkout.
        tap(root, "Book")
        return root to host
    }

    /**
     * Orders [start] tomorrow in the Blue room at the quoted price, pays it with the saved card on
     * the bank page ([pay], else declines) and comes back through the bank's return link.
     */
    private fun orderAndPay(start: String, pay: Boolean): Triple<View, BookingHostFragment, stubs.server.Reservation> {
        val (root, host) = checkout(start)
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
        tap(root, "Go to payment")
        idleUntil { host.viewModel.state.value.routeType == app.navigation.AppScreen.PAYMENT }
        val booking = state.reservations.single { it.owner == "9161234567" && it.start == slot.startMillis && it.roomId == 11 }
        assertEquals(0.0, booking.paid, 0.0)
        assertEquals(price, state.dueOf(booking), 0.001)
        // The agreement's consent comes first, until the user has given it once.
        idleUntil { visibleTexts(root).contains("Visa **** 4242") || visibleTexts(root).contains("Thanks for choosing us!") }
        if ("Thanks for choosing us!" in visibleTexts(root)) tap(root, "Continue")
        idleUntil { visibleTexts(root).contains("Visa **** 4242") }
        // A booking is paid with a saved card: the bank-type method is for bonus points only.
        fun button(label: String): View = generateSequence(listOf(root)) { views -> views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null } }
            .flatten().first { (it as? android.widget.Button)?.text == label }
        assertFalse(button("Test bank card").isEnabled)
        payOnTheBankPage(root, "Visa **** 4242", pay)
        return Triple(root, host, booking)
    }

    /** Picks [method] on the payment sheet, confirms, and [pay]s (else declines) on the bank page; back through its return link. */
    private fun payOnTheBankPage(root: View, method: String, pay: Boolean) {
        val state = serverRule.server.state
        tap(root, method)
        idleUntil { visibleTexts(root).contains("Confirm the payment") }
        tap(root, "Confirm")
        // The attempt comes from the server first; the bank page opens on it.
        idleUntil { shadowOf(main.get()).peekNextStartedActivity() != null }
        val bankIntent = shadowOf(main.get()).nextStartedActivity
        assertEquals(BankActivity::class.java.name, bankIntent.component!!.className)
        val attempt = bankIntent.getStringExtra(BankActivity.EXTRA_ATTEMPT)!!
        // The bank page's button, then its return link, which brings the app back.
        state.settleAttempt(attempt, pay)
        val bank = Robolectric.buildActivity(BankActivity::class.java, bankIntent).setup().get()
        val web = bank.requireViewById<android.widget.FrameLayout>(R.id.bank_web_frame).getChildAt(0) as android.webkit.WebView
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "exampleapp://payment/return/$attempt"))
        main.newIntent(shadowOf(bank).nextStartedActivity)
    }

    @Test
    fun thePickIsQuotedAtTheSeedsPriceOrderedAndPaidWithTheSavedCard() {
        val (root, host, booking) = orderAndPay("12:00", pay = true)
        idleUntil { visibleTexts(root).contains("Paid") }
        assertTrue(visibleTexts(root).containsAll(listOf("Paid", "Open the booking")))
        // The paid actions (PAID_ACTIONS): the booking into the calendar, and its repeat.
        assertTrue(visibleTexts(root).containsAll(listOf("Add to calendar", "Repeat")))
        // The paid visit (PaidVisitSetup): the booked room and its place, with the way in's address.
        idleUntil { visibleTexts(root).any { it.startsWith("Blue room\n") } }
        assertTrue(visibleTexts(root).contains("Blue room\nCentre on Garden Street\n12 Garden Street, Moscow\nEntrance from the courtyard, 2nd floor"))
        assertEquals(0.0, serverRule.server.state.dueOf(booking), 0.001)
        // OK closes the sheet over the checkout; the paid booking is listed in Bookings.
        tap(root, "OK")
        assertEquals(app.navigation.AppScreen.CHECKOUT, host.viewModel.state.value.routeType)
        tap(root, "Bookings")
        idleUntil { host.viewModel.state.value.activeBookings?.bookings?.any { it.start == booking.start && it.roomId == 11 } == true }
        assertTrue(host.viewModel.state.value.activeBookings!!.bookings.any { it.start == booking.start && it.roomId == 11 })
    }

    @Test
    fun aDeclinedPaymentLeavesTheBookingUnpaid() {
        val (root, host, booking) = orderAndPay("16:00", pay = false)
        idleUntil { visibleTexts(root).contains("Payment declined") }
        assertTrue(visibleTexts(root).containsAll(listOf("Payment declined", "Visa **** 4242")))
        assertEquals(0.0, booking.paid, 0.0)
        assertTrue(serverRule.server.state.dueOf(booking) > 0.0)
        // The local attempt call (NetworkRequest kind 4, at the bank's address through the server
        // setting) hears the same from the stand-in.
        val attempt = serverRule.server.state.attempts.values.last { it.tid == "R${booking.id}" }
        val sent = app.booking5.NetworkRequest(4, host.viewModel, app.booking5.Attempt(attempt.id, host.viewModel.state.value.attempt!!))
        assertEquals(app.booking5.PaymentStatus.DECLINED, (kotlinx.coroutines.runBlocking { sent.invokeSuspend() } as Pair<*, *>).first)
    }

    @Test
    fun aWalletTopUpIsPaidOnTheSheetAndBackInTheWallet() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val root: View = main.get().window.decorView
        signIn(root, serverRule.server)
        for (label in listOf("Wallet", "Top up the wallet")) tap(root, label)
        // The wallet is drawn again once the catalogue is in: the amount is picked after that.
        idleUntil { main.get().viewModel.state.value.catalog != null }
        tap(root, "1,000")
        // The wallet's state draws the screen again as it changes: Pay is the one shown once it is settled.
        val wallet = main.get().viewModel.wallet().state
        idleUntil { wallet.value.let { !it.loading && it.overview != null && it.selectedPreset != null } && root.requireViewById<View>(R.id.topUpPay).isEnabled }
        root.requireViewById<View>(R.id.topUpPay).performClick()
        // Bonus points are paid with the bank-type method (after the agreement's consent, once).
        idleUntil { visibleTexts(root).contains("Test bank card") || visibleTexts(root).contains("Thanks for choosing us!") }
        if ("Thanks for choosing us!" in visibleTexts(root)) tap(root, "Continue")
        idleUntil { visibleTexts(root).contains("Test bank card") }
        payOnTheBankPage(root, "Test bank card", pay = true)
        val purchase = serverRule.server.state.bonusPurchases.last()
        idleUntil { main.get().viewModel.state.value.routeType == app.navigation.AppScreen.WALLET }
        assertEquals(1000.0, purchase.value, 0.0)
        assertTrue(purchase.paidAt > 0)
        assertEquals(app.navigation.AppScreen.WALLET, main.get().viewModel.state.value.routeType)
        // The wallet then shows the balance that the paid points raised on the server.
        val points = serverRule.server.state.pointsOf("9161234567").toInt().toString()
        idleUntil { visibleTexts(root).getOrNull(1)?.filter { it.isDigit() } == points }
        assertEquals(listOf("Wallet", points), visibleTexts(root).take(2).map { if (it == "Wallet") it else it.filter(Char::isDigit) })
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
    fun theGoOnQuotesTheAcceptedPriceAgainAndOrdersNoSlotTakenSinceAccepting() {
        // The go-on's recheck (CheckoutStateUpdater): the hour is taken after Accept the price.
        val state = serverRule.server.state
        val (root, host) = checkout("20:00")
        idleUntil { visibleTexts(root).contains("Accept the price") }
        tap(root, "Accept the price")
        val slot = host.viewModel.state.value.attempt!!.toTimeSlot()
        state.addReservation(slot.room, slot.startMillis, slot.duration, 1, null, null, emptyList())
        tap(root, "Go to payment")
        idleUntil { visibleTexts(root).contains("the room is taken at that time") }
        assertTrue(visibleTexts(root).contains("the room is taken at that time"))
        assertEquals(app.navigation.AppScreen.CHECKOUT, host.viewModel.state.value.routeType)
        assertTrue(state.reservations.none { it.owner == "9161234567" && it.start == slot.startMillis })
    }

    @Test
    fun aPaymentLinkOpensThePaymentOfItsBooking() {
        val state = serverRule.server.state
        val unpaid = state.reservations.first { it.owner == "9161234567" && !it.canceled && it.paid == 0.0 && state.dueOf(it) > 0.0 }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        activity.openLink(android.net.Uri.parse("https://booking.example/p/R${unpaid.id}"), "push")
        idleUntil { visibleTexts(root).contains("Visa **** 4242") || visibleTexts(root).contains("Thanks for choosing us!") }
        assertEquals("Payment", visibleTexts(root).first())
        assertEquals("R${unpaid.id}", activity.viewModel.paymentManager().stateReader.value.session?.tid)
        // The sheet counts down the server's payment window (minutes:seconds); once it has run out
        // there, the payment shows as expired and offers no method.
        if ("Thanks for choosing us!" in visibleTexts(root)) tap(root, "Continue")
        idleUntil { visibleTexts(root).contains("Visa **** 4242") }
        val left = visibleTexts(root).first { it.startsWith("Pay within ") }.removePrefix("Pay within ").split(":").map(String::toInt)
        assertTrue(left[1] < 60 && left[0] * 60 + left[1] <= state.payWindowMinutes * 60)
        unpaid.orderedAt -= state.payWindowMinutes * 60_000L
        activity.openLink(android.net.Uri.parse("https://booking.example/p/R${unpaid.id}"), "push")
        idleUntil { visibleTexts(root).contains("Payment expired") }
        assertTrue(visibleTexts(root).contains("Payment expired") && "Visa **** 4242" !in visibleTexts(root))
    }

    /** Puts the checkout's pick into the cart (the cart adder, StorageOperation 1) and opens the cart by its link. */
    private fun cartOf(start: String): Triple<View, BookingHostFragment, app.cart.ItemKind> {
        val (root, host) = checkout(start)
        val vm = host.viewModel
        val slot = vm.state.value.attempt!!.toTimeSlot()
        vm.launch(null, null, app.booking5.StorageOperation(vm, slot, emptyList<Nothing>(), null, 1))
        idleUntil { vm.container.preferenceStore.loadCart().items.size == 1 }
        main.get().openLink(android.net.Uri.parse("https://booking.example/reservation/cart"), "push")
        idleUntil { visibleTexts(root).any { it.startsWith("Total: ") } }
        return Triple(root, host, slot)
    }

    @Test
    fun aCartLineIsPricedByTheServerAndTheCartIsOrdered() {
        val state = serverRule.server.state
        val (root, host, slot) = cartOf("10:00")
        val price = state.priceOf(slot.room, slot.startMillis, slot.duration, slot.persons)!!
        val texts = visibleTexts(root)
        assertEquals("Cart", texts.first { it == "Cart" })
        assertTrue(texts.containsAll(listOf("Blue room", "Remove", "Order the cart")))
        assertEquals(price.toInt().toString(), texts.first { it.startsWith("Total: ") }.filter(Char::isDigit))
        tap(root, "Order the cart")
        idleUntil { host.viewModel.state.value.routeType == app.navigation.AppScreen.PAYMENT }
        val booking = state.reservations.single { it.owner == "9161234567" && it.start == slot.startMillis && it.roomId == 11 }
        assertEquals(price, state.dueOf(booking), 0.001)
    }

    @Test
    fun aCartLineTakenMeanwhileOffersFreeTimesAndIsSwappedOrRemoved() {
        val state = serverRule.server.state
        val (root, host, slot) = cartOf("18:00")
        state.addReservation(slot.room, slot.startMillis, slot.duration, 1, null, null, emptyList())
        tap(root, "Refresh")
        idleUntil { visibleTexts(root).contains("the room is taken at that time") }
        // The free times the review offers are the line's buttons; one is picked and priced.
        val offer = visibleTexts(root).first { it.startsWith("Blue room, ") }
        tap(root, offer)
        idleUntil { "the room is taken at that time" !in visibleTexts(root) && visibleTexts(root).any { it.startsWith("Total: ") } }
        val line = host.viewModel.container.preferenceStore.loadCart().items.single()
        assertTrue(line.selection.startMillis != slot.startMillis)
        tap(root, "Remove")
        idleUntil { visibleTexts(root).contains("The cart is empty") }
        assertTrue(host.viewModel.container.preferenceStore.loadCart().items.isEmpty())
    }
}

package place.psycho.prototype

import android.view.View
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.settleAttempt

/**
 * The cart's order through the first commit's chain: ordering the cart keeps the order as pending
 * (BookingViewModel.syncOrder, which OrderSyncContinuation re-enters); once its payment is paid on
 * the bank page, its lines leave the cart (PaymentStateStore.confirmPendingOrder); declined, the
 * line stays in the cart and the order stays pending. A cart line's CART_REPEAT checks its repeats
 * on entry (ErrorMessageLoader over CartAddCheck, the server's /api/repeat-orders) on the repeat
 * panel, which adds them to the cart; an edited rule whose last repeat lies beyond the horizon is
 * refused.
 */
@RunWith(AppTestRunner::class)
class CartOrderChainTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    /** Signs in, puts [start] tomorrow in the Blue room into the cart, orders the cart and pays ([pay]) or declines on the bank page. */
    private fun orderTheCart(start: String, pay: Boolean): Pair<View, BookingHostFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val root: View = main.get().window.decorView
        val host = main.get().supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        val vm = host.viewModel
        if (!vm.state.value.signedIn) signIn(root, serverRule.server)
        vm.container.preferenceStore.updateCart { copy(items = emptyList()) }
        pickTomorrowInTheBlueRoom(root, host, start)
        tap(root, "Book")
        idleUntil { visibleTexts(root).contains("Add to the cart") }
        tap(root, "Add to the cart")
        idleUntil { vm.container.preferenceStore.loadCart().items.size == 1 }
        main.get().openLink(android.net.Uri.parse("https://booking.example/reservation/cart"), "push")
        idleUntil { visibleTexts(root).any { it.startsWith("Total: ") } }
        tap(root, "Order the cart")
        idleUntil { vm.state.value.routeType == app.navigation.AppScreen.PAYMENT }
        assertNotNull(vm.container.preferenceStore.loadSnapshot().pendingServerOrder)
        idleUntil { visibleTexts(root).contains("Visa **** 4242") || visibleTexts(root).contains("Thanks for choosing us!") }
        if ("Thanks for choosing us!" in visibleTexts(root)) tap(root, "Continue")
        idleUntil { visibleTexts(root).contains("Visa **** 4242") }
        tap(root, "Visa **** 4242")
        idleUntil { visibleTexts(root).contains("Confirm the payment") }
        tap(root, "Confirm")
        idleUntil { shadowOf(main.get()).peekNextStartedActivity() != null }
        val bankIntent = shadowOf(main.get()).nextStartedActivity
        val attempt = bankIntent.getStringExtra(BankActivity.EXTRA_ATTEMPT)!!
        serverRule.server.state.settleAttempt(attempt, pay)
        val bank = Robolectric.buildActivity(BankActivity::class.java, bankIntent).setup().get()
        val web = bank.requireViewById<android.widget.FrameLayout>(R.id.bank_web_frame).getChildAt(0) as android.webkit.WebView
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "exampleapp://payment/return/$attempt"))
        main.newIntent(shadowOf(bank).nextStartedActivity)
        return root to host
    }

    @Test
    fun aPaidCartOrderTakesItsLinesOutOfTheCart() {
        val (root, host) = orderTheCart("13:00", pay = true)
        val store = host.viewModel.container.preferenceStore
        // The stored cart is emptied first, then the page's (on the sync's thread).
        idleUntil(30) { visibleTexts(root).contains("Paid") && store.loadCart().items.isEmpty() && host.viewModel.state.value.cart?.items?.isEmpty() == true }
        assertTrue(visibleTexts(root).contains("Paid"))
        assertTrue(store.loadCart().items.isEmpty())
        assertEquals(null, store.loadSnapshot().pendingServerOrder)
        assertTrue(host.viewModel.state.value.cart!!.items.isEmpty())
    }

    @Test
    fun aDeclinedCartOrderLeavesTheLineInTheCart() {
        val (root, host) = orderTheCart("17:00", pay = false)
        idleUntil(30) { visibleTexts(root).contains("Payment declined") }
        assertTrue(visibleTexts(root).contains("Payment declined"))
        val store = host.viewModel.container.preferenceStore
        assertEquals(1, store.loadCart().items.size)
        assertNotNull(store.loadSnapshot().pendingServerOrder)
    }

    @Test
    fun aCartLinesRepeatsAreCheckedAndATooFarRuleIsRefused() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val root: View = main.get().window.decorView
        val host = main.get().supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        val vm = host.viewModel
        if (!vm.state.value.signedIn) signIn(root, serverRule.server)
        vm.container.preferenceStore.updateCart { copy(items = emptyList()) }
        pickTomorrowInTheBlueRoom(root, host, "20:00")
        tap(root, "Book")
        idleUntil { visibleTexts(root).contains("Add to the cart") }
        tap(root, "Add to the cart")
        idleUntil { vm.container.preferenceStore.loadCart().items.size == 1 }
        val line = vm.container.preferenceStore.loadCart().items.single()
        val route = app.navigation.AppRoute(app.navigation.AppScreen.CART_REPEAT, cartItemID = line.id.toString())
        vm.navigateTo(route, false)
        idleUntil(30) { vm.state.value.cartRepeat.proposal != null }
        val proposal = vm.state.value.cartRepeat.proposal!!
        assertEquals(line.id, proposal.source.id)
        assertEquals(4, proposal.dates.repeats.size)
        assertEquals(line.selection.startMillis + 7 * 86_400_000L, proposal.dates.repeats.first().selection.startMillis)
        // The repeat panel adds the checked repeats to the stored cart (NetworkRequest kind 1).
        idleUntil { visibleTexts(root).contains("Add the repeats to the cart") }
        assertTrue(visibleTexts(root).containsAll(listOf("Repeat in cart", "Add the repeats to the cart")))
        tap(root, "Add the repeats to the cart")
        idleUntil(30) { vm.state.value.cartRepeat.done != null }
        val done = vm.state.value.cartRepeat.done!!
        assertTrue(done.added > 0)
        assertEquals(1 + done.added, vm.container.preferenceStore.loadCart().items.size)
        assertTrue(visibleTexts(root).any { it.startsWith("Added to the cart: ${done.added} ") })
        // Every 52 weeks, four times: beyond the two years' horizon, so the line can't repeat.
        app.booking2.FunctionReferenceDispatcher(vm, 13)(app.booking4.RepeatRule(app.booking4.RepeatUnit.WEEKS, 52, 4))
        idleUntil(30) { vm.state.value.cartRepeat.message != null }
        assertEquals(null, vm.state.value.cartRepeat.proposal)
        assertEquals(2131689997, vm.state.value.cartRepeat.message)
    }
}

package place.psycho.prototype

import android.view.View
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import app.cart.Cart
import app.cart.CartItem
import app.cart.ItemKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.util.UUID

/**
 * The cart's pricing runs through the first commit's PenaltyLoader (its priced path is
 * CartScreensTest's: the cart's total is the server's review). Without a session the review can't
 * be asked for: the cart lists its line unpriced with the loader's no-access message. The unread
 * story's notice is decided by the first commit's CheckoutStepAction (its playing by itself is
 * HomeStoriesTest's): while a server notice is on screen no story opens by itself.
 */
@RunWith(AppTestRunner::class)
class CartWithoutSessionAndStoryNoticeTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun aCartPricedWithoutASessionSaysSo() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = main.window.decorView
        val host = main.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        idleUntil { !host.viewModel.state.value.loading }
        assertTrue(!host.viewModel.state.value.signedIn)
        val start = System.currentTimeMillis() / 3_600_000L * 3_600_000L + 26 * 3_600_000L
        host.viewModel.container.preferenceStore.updateCart { Cart(listOf(CartItem(UUID.randomUUID(), ItemKind(11, start, 60, 1), 1, null, emptyList()))) }
        main.openLink(android.net.Uri.parse("https://booking.example/reservation/cart"), "push")
        idleUntil { visibleTexts(root).containsAll(listOf("Cart", "Blue room", "You have no access to the penalties")) }
        assertTrue(visibleTexts(root).containsAll(listOf("Cart", "Blue room", "You have no access to the penalties")))
        assertTrue(visibleTexts(root).none { it.startsWith("Total: ") })
        assertEquals(app.booking5.Failed(main.getString(R.string.penalties_access_denied)), host.viewModel.state.value.cartPricing)
    }

    @Test
    fun aServerNoticeOnScreenHoldsTheUnreadStoryBack() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = main.window.decorView
        signIn(root, serverRule.server)
        main.viewModel.serverNotice.value = app.booking5.ServerNotice(1, "Maintenance tonight", false)
        tap(root, "Home")
        idleUntil(4) { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing != true)
        // Once the notice is gone, the unread story plays.
        main.viewModel.serverNotice.value = null
        idleUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true)
    }
}

package place.psycho.prototype

import android.view.View
import app.cache.ServerRule
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import stubs.server.BonusPurchase
import stubs.server.SeedCard

/**
 * The wallet's texts as the first commit's WalletStateMapper builds them, signed in: a saved
 * card's bank title, a paid top-up's batch (its origin, scope and refund) and the refund line;
 * and the notice the wallet rests on when its refresh fails (the server gone).
 */
@RunWith(AppTestRunner::class)
class WalletTextsTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun theWalletShowsTheMappersTextsForACardAndABatch() {
        serverRule.server.state.bonusPurchases.add(BonusPurchase(7, "points", "9161234567", 300.0, 0).apply { paidAt = System.currentTimeMillis() })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        serverRule.server.state.users.getValue("9161234567").cards.add(SeedCard("tok-1111", "Mastercard **** 1111", "sber"))
        tap(root, "Wallet")
        idleUntil { visibleTexts(root).contains("Sberbank •• 1111") }
        val texts = visibleTexts(root)
        assertTrue(texts.toString(), texts.containsAll(listOf("Sberbank •• 1111", "Unknown bank •• 4242", "For any order", "Refundable: 300\u00A0₽", "300\u00A0₽ can be refunded")))
        assertTrue(texts.toString(), texts.any { it.startsWith("Received ") })
    }

    @Test
    fun theWalletShowsTheRefreshFailureWhenTheServerIsGone() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        idleUntil { activity.viewModel.state.value.catalog != null }
        serverRule.server.stop()
        tap(root, "Wallet")
        idleUntil { visibleTexts(root).contains("Couldn't refresh the wallet") }
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).containsAll(listOf("Couldn't refresh the wallet", "Retry")))
    }
}

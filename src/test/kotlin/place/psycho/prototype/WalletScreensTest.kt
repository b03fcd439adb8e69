package place.psycho.prototype

import android.view.View
import android.widget.EditText
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.server.BonusPurchase
import stubs.server.SeedCard
import stubs.server.addFiscal

/**
 * The wallet's screens as a signed-in user reaches them: the wallet with the balance and the card
 * the server holds, a card removed; the top-up, a zero refused and a preset bought; the keys, a
 * key refused and one added; the invite with the profile's keys and a key's QR code; the
 * receipts that the server holds.
 */
@RunWith(AppTestRunner::class)
class WalletScreensTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun theWalletShowsTheSavedCardAndRemovesIt() {
        serverRule.server.state.bonusPurchases.add(BonusPurchase(1, "points", "9161234567", 500.0, 0).apply { paidAt = 1 })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Wallet")
        idleUntil { visibleTexts(root).contains("Unknown bank •• 4242") }
        val texts = visibleTexts(root)
        assertEquals("Wallet", texts[0])
        assertEquals("500₽", texts[1].filter { it.isDigit() || it == '₽' })
        assertTrue(texts.containsAll(listOf("Top up the wallet", "Bank cards", "Unknown bank •• 4242", "Add a card")))
        // The card's content reveals its remove action, which asks first.
        tap(root, "Unknown bank •• 4242")
        tap(root, "Remove card")
        tap(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView, "Remove card")
        val user = serverRule.server.state.users.getValue("9161234567")
        idleUntil { user.cards.isEmpty() && visibleTexts(root).contains("No saved cards") }
        assertTrue(user.cards.isEmpty())
        assertTrue(visibleTexts(root).contains("No saved cards"))
        assertTrue("Unknown bank •• 4242" !in visibleTexts(root))
    }

    // A card whose label holds its whole (masked) number shows the number's last four digits.
    @Test
    fun aCardLabelledWithItsWholeNumberShowsItsLastFourDigits() {
        val cards = serverRule.server.state.users.getValue("9161234567").cards
        val card = SeedCard("tok-0004", "Mastercard 5500 0000 0000 0004")
        cards += card
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val root: View = activity.window.decorView
            signIn(root, serverRule.server)
            tap(root, "Wallet")
            idleUntil { visibleTexts(root).any { "••" in it } }
            assertTrue(visibleTexts(root).toString(), visibleTexts(root).contains("Unknown bank •• 0004"))
        } finally {
            cards -= card
        }
    }

    @Test
    fun aNewKeyIsRefusedWhenShortAndAddedToTheList() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Profile")
        tap(root, "Keys")
        idleUntil { visibleTexts(root).contains("Nothing here yet") }
        tap(root, "New key")
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        val input = dialog.requireViewById<EditText>(R.id.input_field)
        input.setText("1234")
        tap(dialog, "Add")
        idleUntil { visibleTexts(dialog).contains("This key is not valid") }
        assertTrue(visibleTexts(dialog).contains("This key is not valid"))
        val user = serverRule.server.state.users.getValue("9161234567")
        assertTrue(user.keys.isEmpty())
        input.setText("1234 5678")
        tap(dialog, "Add")
        idleUntil { visibleTexts(root).take(3) == listOf("Keys", "12345678", "New key") }
        assertEquals(listOf("12345678"), user.keys)
        assertEquals(listOf("Keys", "12345678", "New key"), visibleTexts(root).take(3))
    }

    @Test
    fun aTopUpRefusesZeroAndBuysThePresetAmount() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Wallet")
        tap(root, "Top up the wallet")
        // The wallet loads again once the catalogue is in: the amount is typed after that.
        idleUntil { visibleTexts(root).contains("1,000") && activity.viewModel.state.value.catalog != null }
        idleUntil(2) { false }
        val pay = root.requireViewById<View>(R.id.topUpPay)
        root.requireViewById<EditText>(R.id.topUpAmount).setText("0")
        idleUntil { visibleTexts(root).contains("Enter an amount") }
        assertFalse(pay.isEnabled)
        tap(root, "1,000")
        idleUntil { pay.isEnabled }
        assertEquals("1000", root.requireViewById<EditText>(R.id.topUpAmount).text.toString())
        pay.performClick()
        // The server holds the purchase, unpaid (the other test's is paid).
        val purchases = { serverRule.server.state.bonusPurchases.filter { it.paidAt == 0L } }
        idleUntil { purchases().isNotEmpty() }
        assertEquals(listOf(1000.0), purchases().map { it.value })
        // The invoice's payment (its reference, "C" and its code) opens on the payment sheet.
        idleUntil { activity.viewModel.paymentManager().stateReader.value.session?.tid != null }
        assertEquals("C" + purchases().single().code, activity.viewModel.paymentManager().stateReader.value.session?.tid)
    }

    @Test
    fun theInviteListsTheProfilesKeysAndShowsAKeysQrCode() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        // No profile request is running (a running one would keep the invite's from starting).
        idleUntil { !(activity.viewModel.profileStore().state.value as app.account.ProfileState).busy }
        // A key the server gives after the sign-in's profile load: the invite loads it on entry.
        serverRule.server.state.users.getValue("9161234567").keys += "87654321"
        tap(root, "Invite a friend")
        idleUntil { visibleTexts(root).contains("87654321") }
        assertTrue(visibleTexts(root).containsAll(listOf("Invite a friend", "87654321", "Share", "Copy", "QR code")))
        val codes = visibleTexts(root)
        tap(root, "QR code")
        assertEquals(listOf("Invite QR code", codes[codes.indexOf("QR code") - 3]), visibleTexts(root).take(2))
        val image = root.requireViewById<android.widget.ImageView>(R.id.inviteQrImage)
        assertTrue(image.isShown && image.drawable != null)
    }

    @Test
    fun theReceiptsListTheServersReceiptsAndOneOpensItsPage() {
        serverRule.server.state.addFiscal("9161234567", 0, "RETURN", 123.45, System.currentTimeMillis())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Receipts")
        idleUntil { visibleTexts(root).contains("Refund • Paid") }
        val texts = visibleTexts(root)
        // The newest first: the refund, its sum rounded half-up to whole roubles, its mark and day.
        val refund = texts.indexOf("Refund • Paid")
        assertEquals("123₽", texts[refund + 1].filter { it.isDigit() || it == '₽' })
        assertTrue(texts[refund + 2].startsWith("№ 10000"))
        assertTrue(texts.contains("Receipt • Paid"))
        // The refund's page shows the server's receipt in its WebView.
        tap(root, "Refund • Paid")
        val web = shadowOf(root.requireViewById<android.webkit.WebView>(R.id.receiptWeb))
        idleUntil { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("Refund receipt"))
        // Once the page has loaded (its client is told, as a device's WebView does), its button
        // exports it; Robolectric's WebView draws no picture, so the export says it failed and
        // offers to print.
        val export = root.requireViewById<View>(R.id.receiptExport)
        web.webViewClient.onPageFinished(root.requireViewById(R.id.receiptWeb), "https://shop.example/")
        assertTrue(export.isShown)
        export.performClick()
        idleUntil { export.isEnabled && ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(listOf("The receipt could not be exported", "Cancel", "Print"), visibleTexts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView))
    }
}

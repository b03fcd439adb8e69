/*
 * Runs MainActivity under Robolectric against one local server shared by the class, signs in as
 * the seed user, opens Invoices and reads the visible texts in screen order. The first test shows
 * the paid invoices and checks each text at its position counted from the "Unpaid invoices"
 * heading. The second test stops the server after sign-in. NAME_ASCENDING sorts "invoices…" before
 * "loadFailure…", which is what makes the stopping test run second.
 */
package place.psycho.prototype

import android.view.View
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/**
 * More -> Invoices, signed in: the seed user's unpaid invoice with its sum, items and Pay, the
 * paid one under its toggle; and the header's error when the load fails (the server gone, so that
 * test runs last).
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class InvoicesScreenTest {
    companion object {
        /**
         * One server for the whole class; the second test stops it, so tests that need it must
         * sort before that test.
         */
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun invoicesListTheUnpaidInvoiceAndThePaidOneUnderIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Invoices")
        tap(root, "Show paid invoices")
        // The paid invoice's item appears only after the toggle and its load, so this wait covers
        // both.
        idleUntil { visibleTexts(root).contains("Projector rental") }
        // Drops no-break spaces, so an amount drawn as "600 ₽" compares as "600₽".
        val texts = visibleTexts(root).map { it.replace("\u00A0", "") }
        val unpaid = texts.indexOf("Unpaid invoices")
        // Each invoice starts with a "№ " header, and the unpaid one has five texts after it (+2
        // to +6), so the next header sits at +7.
        assertTrue(texts.toString(), texts[unpaid + 1].startsWith("№ ") && texts[unpaid + 7].startsWith("№ "))
        assertEquals(listOf("600₽", "Extras of your visit to the Blue room", "Late checkout, 30 min: 300₽\nTowel × 2: 150₽", "Pay", "Show paid invoices"),
            texts.subList(unpaid + 2, unpaid + 7))
        // The paid invoice's sum, title and item are at +8 to +10, and "Bookings" follows directly
        // at +11.
        assertEquals(listOf("500₽", "Projector rental", "Projector, 2 h: 500₽", "Bookings"), texts.subList(unpaid + 8, unpaid + 12))
    }

    @Test
    fun loadFailureShowsTheHeadersError() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        // Stopped only after sign-in, so the sign-in succeeds and only the invoices load fails.
        serverRule.server.stop()
        tap(root, "Invoices")
        idleUntil { visibleTexts(root).contains("Try again") }
        assertEquals(listOf("Invoices", "No internet connection", "Try again"), visibleTexts(root).take(3))
    }
}

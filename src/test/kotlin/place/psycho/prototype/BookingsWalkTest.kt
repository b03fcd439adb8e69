package place.psycho.prototype

import android.view.View
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The bookings' lists as walked from the start: an empty cancelled list counts its none, not the coming ones. */
@RunWith(AppTestRunner::class)
class BookingsWalkTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun anEmptyCancelledListSaysSoInItsSubtitle() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Bookings")
        idleUntil { visibleTexts(root).contains("3 bookings") }
        activity.viewModel.navigate(app.navigation.AppRoute(app.navigation.AppScreen.CANCELED_RESERVATIONS), false)
        idleUntil { visibleTexts(root).firstOrNull() == "Cancelled bookings" }
        assertEquals(listOf("Cancelled bookings", "0 bookings"), visibleTexts(root).take(2))
    }
}

/*
 * Builds ACTION_VIEW intents for booking.example links and hands them to MainActivity in two ways.
 * It passes one as the starting intent to buildActivity, and it delivers one to the running
 * instance through controller.newIntent. Each time it checks the route the activity's viewModel
 * holds. It resolves one more link through the package manager to check that the manifest sends it
 * to MainActivity. The second test follows a signed-out booking link through the SMS sign-in: it
 * reads the code from the server's state and waits until the booking's own code is drawn.
 */
package place.psycho.prototype

import android.content.Intent
import android.net.Uri
import android.widget.EditText
import app.cache.ServerRule
import app.navigation.AppScreen
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * Links into the app's pages as Android hands them to MainActivity: one that starts the activity
 * (a browser's), and one that reaches the running activity (the widget's booking); a booking's link
 * opened signed out, whose card asks for the sign-in and then shows the booking.
 */
@RunWith(AppTestRunner::class)
class LinksTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    /**
     * Wraps a link in a VIEW intent, the way a browser or widget hands one to the app.
     */
    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    @Test
    fun aLinkOpensItsScreenAtTheStartAndWhileRunning() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, view("https://booking.example/user/fiscals")).setup()
        val activity = controller.get()
        // The path /user/fiscals opens the RECEIPTS screen.
        assertEquals(AppScreen.RECEIPTS, activity.viewModel.state.value.routeType)
        // newIntent reaches the already created activity, so the route must change in place, not
        // in a fresh activity.
        controller.newIntent(view("https://booking.example/user/reservation/42?source=widget"))
        val route = activity.viewModel.state.value.navigation.currentDestination()
        assertEquals(AppScreen.RESERVATION, route.screen)
        // The path's last segment, 42, becomes the route's server booking ID.
        assertEquals(42L, route.serverBookingID)
        // The manifest hands such links to MainActivity.
        val handler = activity.packageManager.resolveActivity(view("https://booking.example/schedule?timestamp=1"), 0)
        // resolveActivity returns null when no activity takes the link, and the assertion then
        // fails on the null name.
        assertEquals(MainActivity::class.java.name, handler?.activityInfo?.name)
    }

    @Test
    fun aBookingLinkSignedOutAsksForTheSignInThenShowsTheBooking() {
        // A real booking of the seed user in room 11; first() throws if the server's seed has
        // none.
        val booking = serverRule.server.state.reservations.first { it.owner == "9161234567" && it.roomId == 11 }
        val activity = Robolectric.buildActivity(MainActivity::class.java, view("https://booking.example/user/reservation/${booking.id}")).setup().get()
        val root = activity.window.decorView
        idleUntil { visibleTexts(root).contains("Sign in to see this") }
        // Empty texts are filtered out so that only drawn labels count toward the first four.
        assertEquals(listOf("Booking", "Sign in to see this", "Sign in", "Bookings"), visibleTexts(root).filter { it.isNotEmpty() }.take(4))
        tap(root, "Sign in")
        // The number is typed in its formatted form; the server keys its codes by the digits only,
        // as the wait below shows.
        root.requireViewById<EditText>(R.id.inputField).setText("916 123-45-67")
        tap(root, "Send a code by SMS")
        val codes = serverRule.server.state.codes
        // Waits until the server has issued a code for that number and the code screen shows.
        idleUntil { "9161234567" in codes && visibleTexts(root).contains("Enter the code") }
        // Entering the code is enough: no tap follows, and the wait below expects the booking to
        // open.
        root.requireViewById<EditText>(R.id.inputField).setText(codes.getValue("9161234567").code)
        idleUntil { visibleTexts(root).contains(booking.code) }
        // The booking's card opens with its room's name.
        assertEquals("Blue room", visibleTexts(root).first())
        assertEquals(true, visibleTexts(root).containsAll(listOf("Intercom code", "Cancel booking")))
    }
}

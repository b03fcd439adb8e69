package place.psycho.prototype

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import app.cache.ServerRule
import app.navigation.AppScreen
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * The bookings' lists as walked from the start: an empty cancelled list counts its none, not the
 * coming ones; back from a booking's screen goes to its card and from the card to the list, also
 * once a move has brought the card back.
 */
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

    // A screen tall enough for the Blue room's row under the Group hall's, which is on now.
    @Test
    @Config(qualifiers = "w360dp-h1100dp")
    fun backFromABookingsScreensGoesToItsCardThenToTheList() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        val screen = { activity.viewModel.state.value.routeType }
        // The list lays its rows out on a frame.
        val drawn = {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
            root.layout(root.left, root.top, root.right, root.bottom)
            visibleTexts(root)
        }
        fun back(to: AppScreen, text: String) {
            activity.onBackPressedDispatcher.onBackPressed()
            idleUntil { screen() == to && drawn().contains(text) }
            assertEquals(to, screen())
        }
        tap(root, "Bookings")
        idleUntil { drawn().contains("Blue room") }
        tap(root, "Blue room")
        tap(root, "Split")
        idleUntil { visibleTexts(root).contains("An hour or shorter can't be split") }
        back(AppScreen.RESERVATION, "Cancel booking")
        back(AppScreen.RESERVATIONS, "3 bookings")
        // The move: 17:00 picked, quoted, confirmed; the card comes back with it, the list under it.
        idleUntil { drawn().contains("Blue room") }
        tap(root, "Blue room")
        tap(root, "Move")
        idleUntil { root.findViewById<android.widget.TextView>(R.id.plan_list_hint)?.text?.contains(":") == true }
        root.requireViewById<View>(R.id.plan_list_hint).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == "17:00" }, 0)
        idleUntil { visibleTexts(root).contains("Extra to pay: 200 ₽") }
        tap(root, "Move booking")
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && it.listView == null } == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { screen() == AppScreen.RESERVATION && visibleTexts(root).any { it.endsWith("17:00–18:00") } }
        back(AppScreen.RESERVATIONS, "17:00–18:00")
    }
}

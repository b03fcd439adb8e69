package place.psycho.prototype

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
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
import org.robolectric.annotation.Config

/**
 * Booking changes through the first commit's pieces: the split time picked
 * on the split screen's slider (ProgressSeekListener), then the split made on the server; the move
 * form of a booking the server doesn't know (BookingRepository.resolveBooking), which says so.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class SplitSliderAndUnknownMoveTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private val state get() = serverRule.server.state
    private val later get() = state.reservations.first { it.owner == "9161234567" && it.roomId == 21 && it.start > state.clock() && !it.canceled }

    // Signed in, on the screen [open] navigates to, with the activity's booking view model.
    private fun signedIn(open: (app.booking5.BookingViewModel) -> Unit): View {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        open((activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment).viewModel)
        return root
    }

    private fun seekBar(view: View): SeekBar? = view as? SeekBar ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { seekBar(g.getChildAt(it)) } }

    @Test
    fun theSplitTimeIsPickedOnTheSlider() {
        val original = later
        val count = state.reservations.size
        val root = signedIn { it.startSplit(original.id.toLong()) }
        idleUntil { root.findViewById<android.widget.TextView>(R.id.plan_list_hint)?.text?.contains(" and ") == true }
        val bar = seekBar(root)!!
        val listener = shadowOf(bar).onSeekBarChangeListener
        // 40 rounds to the first point (14:30), 149 to the second (15:00); 900 is past the points.
        listener.onProgressChanged(bar, 40, true)
        idleUntil { visibleTexts(root).any { it.startsWith("14:00–14:30") } }
        listener.onProgressChanged(bar, 149, true)
        listener.onProgressChanged(bar, 900, true)
        idleUntil { visibleTexts(root).any { it.startsWith("14:00–15:00") } }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(visibleTexts(root).any { it.startsWith("14:00–15:00 and 15:00–15:30") })
        tap(root, "Split booking")
        idleUntil { state.reservations.size == count + 1 }
        assertEquals(60, original.duration)
        assertEquals(original.start + 3_600_000L, state.reservations.last().start)
    }

    @Test
    fun theMoveFormOfABookingTheServerDoesntKnowSaysSo() {
        // The form opens once the sign-in's list load is in.
        val root = signedIn { vm -> idleUntil { vm.state.value.activeBookings != null }; vm.selectBooking(987654L, false) }
        // The bookings' list, loaded again as the form opens, leaves the form's failure shown.
        idleUntil { visibleTexts(root).contains("Couldn't load. Try again") }
        assertTrue(visibleTexts(root).contains("Couldn't load. Try again"))
        assertFalse(root.requireViewById<View>(R.id.plan_list_second).isEnabled)
    }
}

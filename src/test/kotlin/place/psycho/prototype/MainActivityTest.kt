package place.psycho.prototype

import app.booking5.BookingHostFragment
import app.navigation.AppScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOnTheHomeScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID)
        assertTrue(fragment is BookingHostFragment)
        assertEquals(AppScreen.HOME, (fragment as BookingHostFragment).viewModel.state.value.routeType)
        val shown = visibleTexts(fragment.requireView())
        // The hero, its two buttons and the benefits card read from the showcase texts.
        assertEquals(
            listOf("Rooms for your sessions, by the hour", "Find a room", "Places"),
            shown.take(3),
        )
        assertTrue(shown.containsAll(listOf("Rooms by the hour", "Pay in the app", "Why our rooms")))
    }

    // The first commit's ScreenInitializer starts with the activity: its AppStateSync (AppStartup)
    // hands the shown page, with the container's session state (no forced update), to the app.
    @Test
    fun startsTheScreenInitializer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val state = (activity.application as PrototypeApp).currentState
        assertEquals(activity.viewModel.pageState.value, state?.first)
        assertNull(state?.second)
    }
}

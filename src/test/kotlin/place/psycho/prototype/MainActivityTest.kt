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
    // hands the shown page, with the container's session state (no forced update), to the app, and
    // its ScreenLayout (StateCombiner) marks the page's tab on the bar of root tabs.
    @Test
    fun startsTheScreenInitializer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val state = (activity.application as PrototypeApp).currentState
        assertEquals(activity.viewModel.pageState.value, state?.first)
        assertNull(state?.second)
        fun buttons(view: android.view.View): List<android.widget.Button> = when (view) {
            is android.widget.Button -> listOf(view)
            is android.view.ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
            else -> emptyList()
        }
        val tabs = buttons(activity.window.decorView).filter { it.text.toString() in setOf("Home", "Search", "More") }
        assertEquals(listOf("Home"), tabs.filter { it.isSelected }.map { it.text.toString() })
    }
}

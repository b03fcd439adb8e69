package place.psycho.prototype

import android.view.View
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import app.navigation.AppRoute
import app.navigation.AppScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The first commit's screen chain: the keys screen loads through StartupSyncAction (its
 * ScreenEventHandler kind 8) once a signed-in user is on it, and each change of the keys reaches
 * the screen's listener through ScreenEventHandler kind 10; a profile not loaded loads as a
 * signed-in user opens the bookings (SettingsObserver, kind 0).
 */
@RunWith(AppTestRunner::class)
class ScreenEventsTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun theKeysLoadOnEntrySignedInAndEachChangeIsDrawn() {
        serverRule.server.state.users.getValue("9161234567").keys += "87654321"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        signIn(root, serverRule.server)
        fragment.viewModel.navigate(AppRoute(AppScreen.KEYS), false)
        idleUntil { visibleTexts(root).contains("87654321") }
        assertEquals(listOf("Keys", "87654321", "New key"), visibleTexts(root).take(3))
        // A change of the keys' state while the screen shows is drawn.
        val keys = fragment.viewModel.keysPresenter
        keys.stateFlow.value = keys.state.value.copy(keys = keys.state.value.keys!! + "11112222")
        idleUntil { visibleTexts(root).contains("11112222") }
        assertTrue(visibleTexts(root).containsAll(listOf("87654321", "11112222")))
    }

    @Test
    fun signedOutTheKeysScreenLoadsNothing() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        fragment.viewModel.navigate(AppRoute(AppScreen.KEYS), false)
        idleUntil(2) { false }
        assertEquals(AppScreen.KEYS, fragment.viewModel.state.value.routeType)
        assertNull(fragment.viewModel.keysPresenter.state.value.keys)
        assertFalse(fragment.viewModel.keysPresenter.state.value.loading)
    }

    @Test
    fun theBookingsTabLoadsAProfileThatIsNotLoaded() {
        val (root, fragment) = startHost()
        signIn(root, serverRule.server)
        tap(root, "Home")
        // The profile dropped on the device and renamed on the server: the bookings tab loads it
        // again (SettingsObserver, ScreenEventHandler kind 0).
        val profiles = fragment.viewModel.passportPresenter
        profiles.reset()
        val user = serverRule.server.state.users.getValue("9161234567")
        user.lastName = "Orlova"
        try {
            idleUntil(1) { false }
            assertNull(profiles.state.value.profile)
            tap(root, "Bookings")
            idleUntil { profiles.state.value.profile != null }
            assertEquals("Orlova", profiles.state.value.profile?.lastName)
        } finally {
            user.lastName = "Sokolova"
        }
    }
}

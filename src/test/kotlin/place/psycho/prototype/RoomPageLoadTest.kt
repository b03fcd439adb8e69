/*
 * Checks that opening a ROOM route fills the view model's room page for that room, with its
 * neighbours, pricing and fetched details. Each test starts MainActivity through start, then
 * navigates and polls with idleUntil until the page matches the expected state, and only then
 * asserts. Signed in, the details arrive. Signed out, the fetch fails and the page keeps only the
 * catalog's data. A closed room yields no page at all. The last test drives the drawn panel, where
 * tapping a neighbour moves the fragment to that neighbour's room.
 */
package place.psycho.prototype

import app.booking5.BookingHostFragment
import app.cache.ServerRule
import app.navigation.AppRoute
import app.navigation.AppScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The room page's load as the app starts it (ScreenSetupJob → loadSelections →
 * SelectionApplyCoroutine → applySelection → the container's FreeAvailability): a ROOM route
 * brings its room's page into viewModel.roomPage, fetched again from the server.
 */
@RunWith(AppTestRunner::class)
class RoomPageLoadTest {
    /**
     * One ServerRule serves every test in the class, so any change a test makes to its state is
     * seen by the tests after it.
     */
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    /**
     * Returns only once the catalog is non-null, so every route the tests open is navigated with
     * the catalog already loaded.
     */
    private fun start(signedIn: Boolean): BookingHostFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        if (signedIn) signIn(activity.window.decorView, serverRule.server)
        idleUntil { fragment.viewModel.state.value.catalog != null }
        return fragment
    }

    @Test
    fun aRoomRouteLoadsTheRoomsPageWithItsNeighboursAndTheServersPricing() {
        val viewModel = start(true).viewModel
        viewModel.navigate(AppRoute(AppScreen.ROOM, roomID = 11), false)
        // The wait needs both conditions: an earlier page, or this room's page with details still
        // pending, must not end the wait.
        idleUntil { viewModel.roomPage.value?.let { it.room.id == 11 && !it.detailsPending } == true }
        val page = viewModel.roomPage.value!!
        assertEquals(11, page.room.id)
        assertEquals(false, page.detailsPending)
        assertNotNull(page.details)
        // Place 1's other bookable rooms: the parking space is not one.
        assertEquals(listOf(12), page.neighbours.map { it.id })
        // The server's pricing for room 11 is expected to hold three hourly entries.
        assertEquals(3, page.pricing.hourly.size)
        viewModel.navigate(AppRoute(AppScreen.ROOM, roomID = 21), false)
        idleUntil { viewModel.roomPage.value?.let { it.room.id == 21 && !it.detailsPending } == true }
        assertEquals(21, viewModel.roomPage.value?.room?.id)
        // Place 2's only other room is closed.
        assertEquals(emptyList<Int>(), viewModel.roomPage.value?.neighbours?.map { it.id })
    }

    @Test
    fun signedOutTheRoomsPageKeepsTheCatalogsDataAndAClosedRoomGetsNone() {
        val viewModel = start(false).viewModel
        viewModel.navigate(AppRoute(AppScreen.ROOM, roomID = 11), false)
        idleUntil { viewModel.roomPage.value?.let { it.room.id == 11 && !it.detailsPending } == true }
        // The server answers the room's details only with a token: the fetch fails, the page stays.
        assertEquals(false, viewModel.roomPage.value?.detailsPending)
        assertNull(viewModel.roomPage.value?.details)
        assertEquals(listOf(12), viewModel.roomPage.value?.neighbours?.map { it.id })
        viewModel.navigate(AppRoute(AppScreen.ROOM, roomID = 22), false)
        // Room 22 first clears the page to null; the bounded wait after it gives any late page a
        // chance to appear, and the assertion checks that none did.
        idleUntil { viewModel.roomPage.value == null }
        idleUntil(2) { viewModel.roomPage.value != null }
        assertNull(viewModel.roomPage.value)
    }

    @Test
    fun theRoomPanelDrawsTheRoomsFactsPricesAndNeighboursAndANeighbourOpensItsRoom() {
        val fragment = start(false)
        val root = fragment.requireView()
        fragment.viewModel.navigate(AppRoute(AppScreen.ROOM, roomID = 11), false)
        // Text starting with the opening hours "8:00–17:00" serves as the sign that the panel has
        // been drawn.
        idleUntil { visibleTexts(root).any { it.startsWith("8:00–17:00") } }
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).containsAll(listOf("14 m²", "Prices", "Rooms nearby", "Group hall")))
        tap(root, "Group hall")
        // The fragment's currentRequest follows the route, so a roomID of 12 shows that the tap on
        // "Group hall" opened the neighbour's room.
        idleUntil { fragment.currentRequest?.roomID == 12 }
        assertEquals(12, fragment.currentRequest?.roomID)
    }
}

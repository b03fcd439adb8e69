package place.psycho.prototype

import android.os.Looper
import android.view.View
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** From the home screen to the places, one centre's page with its rooms, and back, as a user goes. */
@RunWith(AppTestRunner::class)
class PlacesScreenTest {
    companion object {
        /** Before the application exists, so that the container's ApiClient sees the setting. */
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private lateinit var root: View

    private fun tap(label: String) = tap(root, label)

    @Test
    fun placesListLeadsToACentreAndItsRooms() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        root = activity.window.decorView
        tap("Places")
        idleUntil { "Park Station" in visibleTexts(root) }
        // The sectioned list: each centre under its metro station, with the walk and its rooms.
        assertEquals(listOf("Places", "Park Station", "Centre on Garden Street", "5 min · 3 rooms"), visibleTexts(root).take(4))
        tap("Centre on Garden Street")
        val shown = visibleTexts(root)
        assertEquals("Centre on Garden Street", shown.first())
        assertTrue(shown.containsAll(listOf("Rooms", "Blue room", "Group hall")))
        // Its tags in words, as its card in the list names them.
        assertTrue(shown.toString(), shown.any { "Groups welcome \u00b7 Coffee machine \u00b7 Good Wi-Fi \u00b7 Kitchen" in it })
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(visibleTexts(root).containsAll(listOf("Centre on Garden Street", "Centre by the River", "Centre at the Old Mill")))
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Rooms for your sessions, by the hour", visibleTexts(root).first())
        // Another tab's root (search) goes back to home, not out of the app.
        tap("Find a room")
        // The search's filter panel, its persons button first.
        assertEquals("1 pers.", visibleTexts(root).first())
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Rooms for your sessions, by the hour", visibleTexts(root).first())
    }

    /** A centre's stations are grouped by walk time, the shorter walk first. */
    @Test
    fun stationGroupsGoByWalkMinutes() {
        val stations = listOf(app.geo.MetroStation("Far", emptyList(), "15 min"), app.geo.MetroStation("Near", emptyList(), "5 min"))
        assertEquals(listOf("5 min", "15 min"), app.model.groupStations(null, stations).map { it.duration })
    }
}

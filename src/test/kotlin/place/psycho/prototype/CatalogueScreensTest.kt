package place.psycho.prototype

import android.view.View
import android.widget.EditText
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/**
 * The catalogue's other screens as a user reaches them: the schedules hub leading to a centre's
 * schedule; a room's reviews and the user's own review, an empty one refused and one the server
 * refuses; a centre's photos and the full-screen viewer; the maps chooser of a centre; the places
 * map with its tiles, zoom and markers; the schedule's day calendar.
 */
@RunWith(AppTestRunner::class)
class CatalogueScreensTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private fun start(): View = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView

    @Test
    fun theSchedulesHubOpensACentresSchedule() {
        val root = start()
        tap(root, "Places")
        tap(root, "Schedules")
        idleUntil { "Park Station" in visibleTexts(root) }
        assertEquals(listOf("Schedules", "Park Station", "Centre on Garden Street", "5 min · 3 rooms"), visibleTexts(root).take(4))
        tap(root, "Centre by the River")
        idleUntil { "Green room" in visibleTexts(root) }
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).containsAll(listOf("Pick a date", "Green room", "Pick a time")))
    }

    @Test
    fun aReviewIsWrittenOnlyWithStarsAndThenListed() {
        val root = start()
        signIn(root, serverRule.server)
        tap(root, "Home")
        tap(root, "Places")
        tap(root, "Centre by the River")
        tap(root, "Green room")
        tap(root, "Reviews")
        idleUntil { "Olga" in visibleTexts(root) }
        assertEquals(listOf("Green room", "Leave a review", "Pavel"), visibleTexts(root).take(3))
        tap(root, "Leave a review")
        idleUntil { "0 / 1024" in visibleTexts(root) }
        // Without stars the review can't be sent.
        val submit = root.requireViewById<View>(R.id.ownReviewSubmit)
        root.requireViewById<EditText>(R.id.ownReviewInput).setText("Calm and bright room.")
        idleUntil { "21 / 1024" in visibleTexts(root) }
        assertFalse(submit.isEnabled)
        root.requireViewById<View>(R.id.ownReviewStar4).performClick()
        idleUntil { submit.isEnabled }
        tap(root, "Send review")
        idleUntil { "Edit review" in visibleTexts(root) && "Calm and bright room." in visibleTexts(root) }
        val saved = serverRule.server.state.reviews.single { it.owner == "9161234567" && it.room == 21 }
        assertEquals(0.75, saved.rating, 0.0)
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).containsAll(listOf("Pavel", "Anna", "Calm and bright room.")))
    }

    @Test
    fun aReviewOfARoomNotYetVisitedIsRefused() {
        val root = start()
        signIn(root, serverRule.server)
        tap(root, "Home")
        tap(root, "Places")
        tap(root, "Centre on Garden Street")
        tap(root, "Blue room")
        tap(root, "Reviews")
        tap(root, "Leave a review")
        idleUntil { "0 / 1024" in visibleTexts(root) }
        root.requireViewById<View>(R.id.ownReviewStar5).performClick()
        tap(root, "Send review")
        idleUntil { "only a guest of this room can review it" in visibleTexts(root) }
        assertTrue(visibleTexts(root).toString(), "only a guest of this room can review it" in visibleTexts(root))
        assertTrue(serverRule.server.state.reviews.none { it.owner == "9161234567" && it.room == 11 })
    }

    @Test
    fun thePhotosPageAndTheFullScreenViewer() {
        val root = start()
        tap(root, "Places")
        tap(root, "Centre on Garden Street")
        tap(root, "Photos")
        tap(root, "Next photo")
        root.requireViewById<View>(R.id.routePagePhoto).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val viewer = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(listOf("2 / 3"), visibleTexts(viewer))
        // The viewer pages on (its "next photo" action).
        val pager = generateSequence(listOf(viewer)) { views -> views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().first { v -> v.createAccessibilityNodeInfo().actionList.any { it.label == "Next photo" } }
        pager.performAccessibilityAction(pager.createAccessibilityNodeInfo().actionList.first { it.label == "Next photo" }.id, null)
        idleUntil { visibleTexts(viewer) == listOf("3 / 3") }
        assertEquals(listOf("3 / 3"), visibleTexts(viewer))
    }

    @Test
    fun theMapsChooserOffersTheMapApps() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        tap(root, "Places")
        tap(root, "Centre by the River")
        // The way-in page's route line stands for the chooser's link, which its menu leaves out.
        tap(root, "How to get in")
        root.requireViewById<View>(R.id.routePageRoute).performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(visibleTexts(dialog.window!!.decorView).toString(), visibleTexts(dialog.window!!.decorView).containsAll(listOf("Open with", "Yandex Maps", "2GIS", "Google Maps")))
        // The route went back to the way in under the dialog.
        idleUntil { visibleTexts(root).firstOrNull() == "How to get in" }
        dialog.dismiss()
        // On the centre's page, its panel's address opens the chooser for that address.
        activity.onBackPressedDispatcher.onBackPressed()
        tap(root, "3 Embankment Lane, Moscow\nRiver Port, 8 min")
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() !== dialog && ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertTrue(visibleTexts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView).containsAll(listOf("Open with", "Yandex Maps", "Copy address")))
    }

    @Test
    fun thePlacesMapZoomsAndItsMarkerOpensThePlace() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        tap(root, "Places")
        tap(root, "Places on the map")
        idleUntil { "Centre by the River" in visibleTexts(root) }
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).containsAll(listOf("Centre on Garden Street", "Centre by the River", "+", "−")))
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<app.booking5.BookingHostFragment>().single()
        val panel = fragment.mapOverlay!!
        val map = panel.map
        // The tiles the map covers come from the stand-in's tile route (loaded 100 ms after the
        // camera settles).
        idleUntil { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); map.tileCache.size() > 0 }
        assertTrue(map.tileCache.size() > 0)
        val zoom = panel.camera.currentPosition()[2]
        tap(root, "+")
        assertTrue(panel.camera.currentPosition()[2] > zoom)
        tap(root, "Centre by the River")
        idleUntil { visibleTexts(root).firstOrNull() == "Centre by the River" && "Rooms" in visibleTexts(root) }
        assertEquals("Centre by the River", visibleTexts(root).first())
        assertEquals(2, activity.viewModel.savedState.get<Int>("mapSelectedPlace"))
    }

    @Test
    fun theDayCalendarPicksTheSchedulesDay() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        tap(root, "Places")
        tap(root, "Schedules")
        tap(root, "Centre by the River")
        tap(root, "Pick a date")
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val today = java.time.LocalDate.now(java.time.ZoneId.of("Europe/Moscow"))
        val picked = today.withDayOfMonth(if (today.dayOfMonth < 15) 20 else 10)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, picked.dayOfMonth.toString())
        idleUntil { activity.viewModel.state.value.routeType == app.navigation.AppScreen.PLACE_SCHEDULE }
        val day = java.time.Instant.ofEpochMilli(activity.viewModel.state.value.schedule.day).atZone(java.time.ZoneId.of("Europe/Moscow")).toLocalDate()
        assertEquals(picked, day)
        assertEquals(app.navigation.AppScreen.PLACE_SCHEDULE, activity.viewModel.state.value.routeType)
    }

    // The way in: opening a place loads its way in (WayInLoader), which becomes the route the
    // place's pages show; the way-in page shows it. Signed in, the place's panel shows the way-in
    // details the server keeps for the place (its route, parking and Wi-Fi), its facts, categories,
    // room prices and map preview, and the way-in page its written route, parking and Wi-Fi.
    @Test
    fun aPlacesWayInIsLoadedForItsRoute() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        tap(root, "Places")
        tap(root, "Centre by the River")
        idleUntil { activity.viewModel.state.value.routeCache?.key == "2:false" }
        assertEquals("3 Embankment Lane, Moscow", activity.viewModel.state.value.routeCache?.route?.address)
        tap(root, "How to get in")
        idleUntil { visibleTexts(root).containsAll(listOf("How to get in", "3 Embankment Lane, Moscow")) }
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        tap(root, "Centre on Garden Street")
        idleUntil { activity.viewModel.state.value.routeCache?.key == "1:false" }
        assertFalse(visibleTexts(root).toString(), visibleTexts(root).contains("Wi-Fi: Garden-5G, Garden"))
        signIn(root, serverRule.server)
        // Home's tab is back on the centre's page: back to the places, and the centre again.
        tap(root, "Home")
        activity.onBackPressedDispatcher.onBackPressed()
        tap(root, "Centre on Garden Street")
        idleUntil { "Wi-Fi: Garden-5G, Garden" in visibleTexts(root) }
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).containsAll(listOf(
            "From Park Station turn left and walk through the arch into the courtyard; the door is on the right",
            "Courtyard parking: Two places, booked with a room", "Wi-Fi: Garden-5G, Garden", "Entrance from the courtyard, 2nd floor",
        )))
        // The panel's facts (as the place's card has them), its categories with their rooms, and
        // each room's lowest price from the catalogue.
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).containsAll(listOf(
            "2 places free", "Groups welcome", "Kitchen", "Toilets: 2", "Group rooms 1", "Individual sessions 2", "from 1,500\u00a0₽", "from 600\u00a0₽",
        )))
        // Its map preview shows the place's point; a tap opens the maps chooser for it.
        fun previews(view: View): List<View> = if (view is app.details.MapPreview) listOf(view)
            else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { previews(g.getChildAt(it)) } }.orEmpty()
        val preview = previews(root).single()
        assertTrue(preview.isShown)
        // Drawn, it asks the stand-in's tile route for its tiles.
        val tiles = activity.viewModel.container.retryPolicyLazy.value as app.hotel.cache.TileCache
        val fetched = tiles.cache.networkCount()
        preview.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(preview.width, preview.height, android.graphics.Bitmap.Config.ARGB_8888)))
        idleUntil { tiles.cache.networkCount() > fetched }
        assertTrue(tiles.cache.networkCount() > fetched)
        preview.performClick()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertTrue(visibleTexts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView).containsAll(listOf("Open with", "Yandex Maps")))
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // The way-in page's route line lists the written route, the parking and the Wi-Fi after the address lines.
        tap(root, "How to get in")
        val wayIn = "12 Garden Street, Moscow\nEntrance from the courtyard, 2nd floor\nFrom Park Station turn left and walk through the arch into the courtyard; the door is on the right" +
            "\nCourtyard parking: Two places, booked with a room\nWi-Fi: Garden-5G, Garden"
        idleUntil { wayIn in visibleTexts(root) }
        assertTrue(visibleTexts(root).toString(), wayIn in visibleTexts(root))
        assertEquals("How to get in", visibleTexts(root).first())
        // Back on the centre, a category of its panel opens that category's search.
        activity.onBackPressedDispatcher.onBackPressed()
        tap(root, "Group rooms 1")
        idleUntil { activity.viewModel.state.value.routeType == app.navigation.AppScreen.SEARCH_CATEGORY }
        assertEquals("group-rooms", activity.viewModel.state.value.route.current().categoryKey)
    }
}

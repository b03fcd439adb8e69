package place.psycho.prototype

import android.view.View
import android.webkit.WebView
import app.cache.ServerRule
import app.navigation.AppRoute
import app.navigation.AppScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The search's and the catalogue's further screens as they are reached: the metro scheme, the
 * search wish, the favourites' schedule.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class SearchCatalogueExtrasTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    // The metro scheme, reached as a user does: the search's Filters link (under the cards) opens
    // the filter dialog with its menu, whose Metro opens the stations' dialog; on its scheme tab a
    // station picked narrows the search, and the list tab shows it ticked.
    @Test
    fun aStationPickedOnTheMetroSchemeNarrowsTheSearch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        tap(root, "Search")
        idleUntil { visibleTexts(root).contains("3 rooms found") }
        fun views(view: View): Sequence<View> = sequenceOf(view) + ((view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())
        views(root).filterIsInstance<android.widget.Button>().last { it.text == "Filters" }.performClick()
        idleUntil { (ShadowDialog.getLatestDialog() as? app.map.RangeFilterDialog)?.isShowing == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "Metro")
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog() is app.ui2.SelectionDialog }
        val dialog = ShadowDialog.getLatestDialog() as app.ui2.SelectionDialog
        assertEquals(AppScreen.METRO, activity.viewModel.state.value.routeType)
        tap(dialog.window!!.decorView, "Metro map")
        assertEquals(app.ui2.DisplayMode.SCHEME, dialog.currentTab)
        val scheme = dialog.webPanel!!.binding as WebView
        assertEquals(View.VISIBLE, scheme.visibility)
        assertTrue(shadowOf(scheme).lastLoadDataWithBaseURL.data.contains("\"Mayakovskaya\""))
        shadowOf(scheme).webViewClient.shouldOverrideUrlLoading(scheme, "sampleapp-metro://select?name=Mayakovskaya")
        idleUntil { visibleTexts(root).contains("2 rooms found") }
        assertEquals(setOf("Mayakovskaya"), dialog.selected)
        tap(dialog.window!!.decorView, "Metro")
        assertEquals(app.ui2.DisplayMode.LIST, dialog.currentTab)
        // A name the scheme doesn't know changes nothing.
        shadowOf(scheme).webViewClient.shouldOverrideUrlLoading(scheme, "sampleapp-metro://select?name=Nowhere")
        assertEquals(setOf("Mayakovskaya"), dialog.selected)
    }

    // The search wish: an empty wish is refused; one with its text and phone reaches the server.
    @Test
    fun aWishIsRefusedEmptyAndThenSent() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        tap(root, "Search")
        idleUntil { visibleTexts(root).contains("3 rooms found") }
        activity.viewModel.navigate(AppRoute(AppScreen.SEARCH_WISH), false)
        idleUntil { visibleTexts(root).contains("How can we help?") }
        tap(root, "Search")
        idleUntil { visibleTexts(root).contains("Describe the room you need and give a phone number") }
        val requests = serverRule.server.state.requests
        assertTrue(requests.none { it.startsWith("search wish") })
        root.requireViewById<android.widget.EditText>(R.id.search_area_input).setText("A quiet room near Park Kultury")
        root.requireViewById<android.widget.EditText>(R.id.search_phone_input).setText("916 765-43-21")
        tap(root, "Search")
        idleUntil { visibleTexts(root).contains("Thank you, the request has been sent") }
        assertTrue(requests.toString(), requests.any { it.startsWith("search wish from") && "A quiet room near Park Kultury" in it && "9167654321" in it })
    }

    // The favourites' schedule: the schedule of the favourite rooms, in their centres' columns.
    @Test
    fun theFavouritesScheduleShowsTheFavouriteRooms() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        activity.viewModel.toggleFavorite(21)
        activity.viewModel.toggleFavorite(11)
        activity.viewModel.navigate(AppRoute(AppScreen.FAVORITES_SCHEDULE), false)
        idleUntil { visibleTexts(root).containsAll(listOf("Green room", "Blue room")) }
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).containsAll(listOf("Pick a date", "Green room", "Blue room")))
        assertTrue(visibleTexts(root).none { it == "Group hall" || it == "Mill room" })
    }

    // The found places' map: its close button (SubmitClickListener kind 1) empties the pick, and
    // the sheet of their rooms goes.
    @Test
    fun theSearchMapsCloseButtonEmptiesThePick() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        tap(root, "Search")
        idleUntil { visibleTexts(root).contains("3 rooms found") }
        activity.viewModel.navigate(AppRoute(AppScreen.SEARCH_MAP), false)
        val sheet = root.requireViewById<View>(R.id.photo_selection_sheet)
        idleUntil { visibleTexts(sheet).contains("2 places") }
        tap(root, "◎")
        idleUntil { sheet.visibility == View.GONE }
        assertEquals(View.GONE, sheet.visibility)
    }

    // Zoomed out (the map's Zoom out action), the two found places share one pin, and it stands
    // between them, in the map's view.
    @Test
    fun theSearchMapsPinOfTwoPlacesStandsBetweenThem() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        tap(root, "Search")
        idleUntil { visibleTexts(root).contains("3 rooms found") }
        activity.viewModel.navigate(AppRoute(AppScreen.SEARCH_MAP), false)
        idleUntil { visibleTexts(root.requireViewById(R.id.photo_selection_sheet)).contains("2 places") }
        val map = root.requireViewById<android.view.ViewGroup>(R.id.photo_map_container).getChildAt(0) as android.view.ViewGroup
        val zoomOut = map.createAccessibilityNodeInfo().actionList.first { it.label == "Zoom out" }.id
        repeat(4) { map.performAccessibilityAction(zoomOut, null) }
        val pins = (0 until map.childCount).map(map::getChildAt).filter { it.contentDescription?.startsWith("2 places") == true }
        assertEquals(1, pins.size)
        assertEquals(View.VISIBLE, pins.single().visibility)
        // The new pin already stands by its size: laying the markers out again moves it not.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val x = pins.single().translationX
        (map as app.ui2.MapMarkerLayout).layoutMarkers()
        assertEquals(x, pins.single().translationX, 0.5f)
    }

    // Under the places map: the picker narrows the list of places to the ones picked; a row of the
    // list opens its place.
    @Test
    fun thePlacesPickedUnderTheMapNarrowItsListAndARowOpensItsPlace() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        tap(root, "Places")
        tap(root, "Places on the map")
        val list = root.requireViewById<View>(R.id.placesMapList)
        val picker = root.requireViewById<View>(R.id.placesMapPicker)
        idleUntil {
            listOf(list, picker).all { visibleTexts(it).containsAll(listOf("Centre on Garden Street", "Centre by the River")) }
        }
        assertTrue(visibleTexts(picker).containsAll(listOf("Centre on Garden Street", "Centre by the River")))
        tap(picker, "Centre by the River")
        idleUntil { "Centre on Garden Street" !in visibleTexts(list) }
        assertEquals(setOf(2), activity.viewModel.state.value.selectedIds)
        assertTrue(visibleTexts(list).contains("Centre by the River"))
        tap(list, "Centre by the River")
        idleUntil { activity.viewModel.state.value.routeType == AppScreen.PLACE }
        assertEquals(2, activity.viewModel.state.value.navigation.currentDestination().placeID)
    }
}

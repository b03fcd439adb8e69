package place.psycho.prototype

import android.view.View
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/**
 * The room search as a user runs it from the Search tab: the filters narrow what the server finds,
 * the cards show the found rooms, and a card opens its room.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class SearchScreensTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    // Picks the item titled [title] in the popup a filter button opened.
    private fun pickInPopup(title: String) {
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == title }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }

    // The names on the cards of the result list (the screen is tall enough to show them all); the
    // list applies a new answer's cards after its status line, so the checks wait for them.
    private fun cardNames(root: View): Set<String> =
        visibleTexts(root.requireViewById<RecyclerView>(R.id.btn_debit)).filter { it in setOf("Blue room", "Group hall", "Green room", "Small room", "Mill room") }.toSet()

    @Test
    fun aSearchWithTwoFiltersListsTheRoomsThatMatchAndACardOpensItsRoom() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        tap(root, "Search")
        idleUntil { visibleTexts(root).contains("3 rooms found") }
        idleUntil { cardNames(root) == setOf("Blue room", "Group hall", "Green room") }
        assertEquals(setOf("Blue room", "Group hall", "Green room"), cardNames(root))
        tap(root, "1 person")
        pickInPopup("3 people")
        idleUntil { visibleTexts(root).contains("2 rooms found") }
        idleUntil { cardNames(root) == setOf("Group hall", "Green room") }
        assertEquals(setOf("Group hall", "Green room"), cardNames(root))
        // The second filter: a metro station of the filters' catalog (site variables' feature 1).
        tap(root, "Metro")
        pickInPopup("Mayakovskaya")
        idleUntil { visibleTexts(root).contains("1 room found") }
        idleUntil { cardNames(root) == setOf("Group hall") }
        assertEquals(setOf("Group hall"), cardNames(root))
        // The metro button now names the chosen station; choosing it again drops it.
        tap(root, "Mayakovskaya")
        pickInPopup("Mayakovskaya")
        idleUntil { visibleTexts(root).contains("2 rooms found") }
        // The draft (EventQueue 5) survives leaving the search and coming back.
        tap(root, "Home")
        tap(root, "Search")
        idleUntil { visibleTexts(root).containsAll(listOf("3 people", "2 rooms found")) }
        idleUntil { cardNames(root) == setOf("Group hall", "Green room") }
        assertTrue(visibleTexts(root).containsAll(listOf("3 people", "2 rooms found")))
        tap(root, "Green room")
        idleUntil { visibleTexts(root).contains("Centre by the River") }
        assertTrue(visibleTexts(root).contains("Green room"))
    }

    @Test
    fun aCategoryOnTheHomeStripOpensItsSearch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        tap(root, "Group rooms")
        idleUntil { visibleTexts(root).contains("1 room found") }
        idleUntil { cardNames(root) == setOf("Group hall") }
        assertEquals(setOf("Group hall"), cardNames(root))
        assertTrue(visibleTexts(root).containsAll(listOf("Group rooms", "6 people")))
    }

    @Test
    fun aDayWithoutAStartTimeIsNotSearchedUntilATimeIsPicked() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        tap(root, "Search")
        idleUntil { visibleTexts(root).contains("3 rooms found") }
        tap(root, "Any day")
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView, java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH).toString())
        idleUntil { visibleTexts(root).contains("Pick a start time for the day") }
        assertTrue(cardNames(root).isEmpty())
        tap(root, "Any start time")
        pickInPopup("22:30")
        idleUntil { visibleTexts(root).any { it.endsWith("found") } }
        assertEquals(listOf("22:30"), visibleTexts(root).filter { it == "22:30" })
    }

    // The search by name: the rooms whose name or centre's name holds the text; a card opens its room.
    @Test
    fun aSearchByNameListsTheRoomsOfTheNamedCentreOrRoom() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        idleUntil { activity.viewModel.state.value.catalog != null }
        activity.viewModel.navigate(app.navigation.AppRoute(app.navigation.AppScreen.SEARCH_NAME), false)
        idleUntil { visibleTexts(root).contains("Search by name") }
        val field = root.requireViewById<android.widget.EditText>(R.id.searchNameInput)
        val names = { visibleTexts(root.requireViewById(R.id.searchNameList)).filter { it.endsWith(" room") || it.endsWith(" hall") }.toSet() }
        field.setText("river")
        idleUntil { names() == setOf("Green room") }
        field.setText("HALL")
        idleUntil { names() == setOf("Group hall") }
        field.setText("nowhere")
        idleUntil { visibleTexts(root).contains("No rooms match the search") }
        field.setText("river")
        idleUntil { names() == setOf("Green room") }
        tap(root, "Green room")
        idleUntil { visibleTexts(root).contains("Centre by the River") && !visibleTexts(root).contains("Search by name") }
    }

    // The categories screen: the categories' tiles; a tile opens the search of its category.
    @Test
    fun aCategoryOfTheCategoriesScreenOpensItsSearch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        activity.viewModel.navigate(app.navigation.AppRoute(app.navigation.AppScreen.CATEGORIES), false)
        idleUntil { visibleTexts(root.requireViewById(R.id.categoriesTiles)).contains("Group rooms") }
        tap(root.requireViewById(R.id.categoriesTiles), "Group rooms")
        idleUntil { visibleTexts(root).contains("1 room found") }
        idleUntil { cardNames(root) == setOf("Group hall") }
        assertEquals(app.navigation.AppScreen.SEARCH_CATEGORY, activity.viewModel.state.value.routeType)
    }

    // The found places on the map: the sheet lists the found rooms of the places; a room opens.
    @Test
    fun theFoundPlacesOnTheMapListTheirRoomsAndARoomOpens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        tap(root, "Search")
        idleUntil { visibleTexts(root).contains("3 rooms found") }
        activity.viewModel.navigate(app.navigation.AppRoute(app.navigation.AppScreen.SEARCH_MAP), false)
        // Both found places are picked; the sheet (as tall as its first rows) lists their rooms.
        idleUntil { visibleTexts(root.requireViewById(R.id.photo_selection_sheet)).containsAll(listOf("2 places", "Blue room", "Group hall")) }
        assertTrue(visibleTexts(root).none { it == "Mill room" || it == "Small room" })
        tap(root.requireViewById(R.id.photo_selection_sheet), "Group hall")
        idleUntil { activity.viewModel.state.value.routeType == app.navigation.AppScreen.ROOM && visibleTexts(root).contains("Group hall") }
    }
}

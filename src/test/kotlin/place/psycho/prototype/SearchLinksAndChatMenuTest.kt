package place.psycho.prototype

import android.view.View
import app.cache.ServerRule
import app.navigation.AppScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu

/**
 * The search's links (NavigationMenus.filterLinks) as a user reaches them from the Search tab, and
 * the support chat's attach menu (ChatMenuClickListener).
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class SearchLinksAndChatMenuTest {
    /**
     * As a class rule there is one server for both tests, so its request log is shared across
     * them.
     */
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun theSearchLinksLeadToTheMapAndToTheWishFormWhichRefusesAnEmptyWish() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        tap(root, "Search")
        // Waits for the first answer's status line, so the two links are drawn before they are
        // checked.
        idleUntil { visibleTexts(root).contains("3 rooms found") }
        assertTrue(visibleTexts(root).containsAll(listOf("On the map", "Request a room")))
        tap(root, "On the map")
        idleUntil { activity.viewModel.state.value.routeType == AppScreen.SEARCH_MAP }
        assertEquals(AppScreen.SEARCH_MAP, activity.viewModel.state.value.routeType)
        // Back returns from the map to the result list, where the wish link shows again.
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { visibleTexts(root).contains("Request a room") }
        tap(root, "Request a room")
        idleUntil { visibleTexts(root).contains("How can we help?") }
        // The form's fields are still empty, so this tap must bring up the prompt and send
        // nothing; the last check confirms the server got no request starting with "search wish".
        tap(root, "Search")
        idleUntil { visibleTexts(root).contains("Describe the room you need and give a phone number") }
        assertTrue(visibleTexts(root).contains("Describe the room you need and give a phone number"))
        assertTrue(serverRule.server.state.requests.none { it.startsWith("search wish") })
    }

    @Test
    fun theChatAttachButtonOffersItsMenuAndAPickedFileShowsInItsRowUntilDeleted() {
        // Registers PickedFiles for the "files.example" authority, and the entry gives notes.txt
        // its type and bytes, so the picked content URI can be read.
        Robolectric.setupContentProvider(PickedFiles::class.java, "files.example")
        PickedFiles.files["notes.txt"] = "text/plain" to "Room 4 notes".toByteArray()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Help")
        tap(root, "Support chat")
        idleUntil { visibleTexts(root).contains("Web chat") }
        root.requireViewById<View>(R.id.list_layout_trailing_view).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        assertEquals(listOf("File", "Photo from the gallery", "Take a photo"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        // Runs the item with id 0, which must start the picker; the started intent is then
        // answered with RESULT_OK and the notes.txt URI.
        menu.performIdentifierAction(0, 0)
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.parse("content://files.example/notes.txt")))
        // The attachment's row (FileThumbnailBinder): its name and its delete button, which
        // takes it off the composer.
        val composer = root.requireViewById<android.view.ViewGroup>(R.id.chat_attachments)
        idleUntil { visibleTexts(composer).contains("notes.txt") }
        assertEquals(listOf("notes.txt"), visibleTexts(composer))
        val delete = composer.getChildAt(0).requireViewById<View>(R.id.x_view_4)
        assertEquals("Delete attachment", delete.contentDescription)
        delete.performClick()
        // Checks the chat controller's attachment list as well as the composer's rows, so the
        // delete must reach the state and not only the views.
        idleUntil { composer.childCount == 0 }
        assertEquals(0, composer.childCount)
        assertTrue(activity.viewModel.supportChatController.stateView.value.attachments.isEmpty())
    }
}

package place.psycho.prototype

import android.view.View
import android.webkit.WebView
import app.cache.ServerRule
import app.flow.ItemVisibility
import app.story.BadgeDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The home screen's stories: they load with their unread badge, the story button plays them in
 * the story dialog, and closing it reports the story shown; a guest gets none.
 */
@RunWith(AppTestRunner::class)
class HomeStoriesTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private fun openStories(root: View): android.app.Dialog {
        val button = root.requireViewById<android.widget.Button>(R.id.homeStories)
        idleUntil { button.visibility == View.VISIBLE }
        assertEquals(ItemVisibility.UNREAD, (button.compoundDrawablesRelative[0] as BadgeDrawable).state)
        tap(root, "Stories")
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The first unread story of the newest highlight plays.
        val page = shadowOf(findWebView(dialog.window!!.decorView)!!)
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("Quiet rooms"))
        return dialog
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun aSignedInUsersShownStoryIsReported() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Home")
        val dialog = openStories(root)
        dialog.cancel()
        val seen = serverRule.server.state.storiesSeen
        idleUntil { seen["9161234567"]?.get(2) == 2 }
        assertEquals(2, seen["9161234567"]?.get(2))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun anUnreadStoryPlaysByItselfOnHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Home")
        // No tap on the story button: the unread notice opens the first unread story.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val page = shadowOf(findWebView(ShadowDialog.getLatestDialog().window!!.decorView)!!)
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("<h1>"))
    }

    @Test
    fun aGuestGetsNoStories() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        // The feed needs the signed-in fetcher: a guest's home shows no story button.
        idleUntil(3) { false }
        assertEquals(View.GONE, root.requireViewById<android.widget.Button>(R.id.homeStories).visibility)
        assertTrue("Stories" !in visibleTexts(root))
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }
}

package place.psycho.prototype

import android.os.Looper
import android.view.View
import android.widget.ImageButton
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import app.navigation.AppRoute
import app.navigation.AppScreen
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The catalogue's jobs that now run through the first commit's ui2 click classes: the places map
 * says that the places load (ActionInvoker on MapPanel.map), and the own review's stars pick the
 * rating (ValueClickHandler kind 0 on FunctionReferenceDispatcher 20).
 */
@RunWith(AppTestRunner::class)
class PlacesMapAndReviewStarsTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun thePlacesMapSaysSoWhileThePlacesLoad() {
        // The stand-in answers one request at a time: one whose body has not come yet holds the
        // app's first load of the places until the test sends it.
        val hold = java.net.Socket("127.0.0.1", serverRule.server.port)
        hold.getOutputStream().apply { write("POST /hold HTTP/1.1\r\nHost: test\r\nContent-Length: 1\r\n\r\n".toByteArray()); flush() }
        Thread.sleep(300)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.viewModel.navigate(AppRoute(AppScreen.PLACES_MAP), false)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BookingHostFragment>().single()
        idleUntil { fragment.mapOverlay != null }
        val hint = fragment.mapOverlay!!.map.hintView
        assertEquals("Loading places…", hint.text.toString())
        assertEquals(View.VISIBLE, hint.visibility)
        hold.getOutputStream().apply { write('x'.code); flush() }
        hold.close()
        idleUntil { "Centre by the River" in visibleTexts(activity.window.decorView) }
        assertEquals(View.GONE, hint.visibility)
    }

    @Test
    fun theOwnReviewsStarsPickItsRating() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        signIn(root, serverRule.server)
        activity.viewModel.navigate(AppRoute(AppScreen.OWN_REVIEW, roomID = 21), false)
        idleUntil { "0 / 1024" in visibleTexts(root) }
        val stars = root.requireViewById<android.view.ViewGroup>(R.id.ownReviewStars)
        (stars.getChildAt(1) as ImageButton).performClick()
        val draft = { activity.viewModel.reviews().editorStateFlow.value }
        idleUntil { draft()?.stars == 2 }
        assertEquals(2, draft()?.stars)
        (stars.getChildAt(4) as ImageButton).performClick()
        assertEquals(5, draft()?.stars)
    }

    @Test
    fun signedOutTheStarsPickNothing() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        activity.viewModel.navigate(AppRoute(AppScreen.OWN_REVIEW, roomID = 21), false)
        idleUntil { activity.viewModel.reviews().editorStateFlow.value?.room == 21 }
        root.requireViewById<android.view.ViewGroup>(R.id.ownReviewStars).getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The review of a signed-out user is never loaded, so the stars change nothing.
        assertEquals(0, activity.viewModel.reviews().editorStateFlow.value?.stars)
    }
}

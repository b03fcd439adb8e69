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
class Catalogue19Test {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun thePlacesMapSaysSoWhileThePlacesLoad() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { activity.viewModel.state.value.catalog != null }
        activity.viewModel.navigate(AppRoute(AppScreen.PLACES_MAP), false)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BookingHostFragment>().single()
        idleUntil { fragment.mapOverlay != null && "Centre by the River" in visibleTexts(activity.window.decorView) }
        val hint = fragment.mapOverlay!!.map.hintView
        assertEquals(View.GONE, hint.visibility)
        // A reload of the places: the page that says they load is drawn first.
        activity.viewModel.loadCatalog(false)
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals("Loading places…", hint.text.toString())
        assertEquals(View.VISIBLE, hint.visibility)
        idleUntil { !activity.viewModel.state.value.catalogLoading && hint.visibility == View.GONE }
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
}

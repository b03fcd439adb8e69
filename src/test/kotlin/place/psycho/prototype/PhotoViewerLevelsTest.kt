package place.psycho.prototype

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import app.ui2.LevelBitmapDrawable
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/**
 * The full-screen photo viewer's detail levels, as BitmapDownscaler builds them for the photo the
 * viewer shows (it fits, so the original comes first, then each copy halved, rounding up, while
 * the photo is at least twice the size the viewer needs). A photo asked for at 0 x 0, the size of
 * a view not laid out yet, still decodes.
 */
@RunWith(AppTestRunner::class)
class PhotoViewerLevelsTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun theViewerShowsThePhotoInHalvedLevels() {
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        tap(root, "Places")
        tap(root, "Centre on Garden Street")
        tap(root, "Photos")
        root.requireViewById<View>(R.id.routePagePhoto).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val viewer = ShadowDialog.getLatestDialog().window!!.decorView
        val levels = { views(viewer).firstNotNullOfOrNull { ((it as? ImageView)?.drawable as? LevelBitmapDrawable)?.levels } }
        idleUntil { levels() != null }
        // The server's photos are 640 x 480 and the viewer 320 wide: the fitting scale is 1/2, so
        // one copy halved, and none more once the scale left is 1.
        assertEquals(listOf(640 to 480, 320 to 240), levels()!!.map { it.width to it.height })
    }

    @Test
    fun aPhotoAskedForAViewNotYetLaidOutStillDecodes() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val viewModel = (activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment).viewModel
        idleUntil { viewModel.state.value.catalog != null }
        val photo = viewModel.state.value.catalog!!.places.first { it.name == "Centre on Garden Street" }.photos.first()
        // A view not laid out yet is 0 x 0, and its loader asks for the photo at that size.
        assertNotNull(runBlocking { viewModel.images.decodePhoto(photo, 0, 0) })
    }
}

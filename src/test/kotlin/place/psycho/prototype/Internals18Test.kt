package place.psycho.prototype

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.cache.ServerRule
import app.ui2.LevelBitmapDrawable
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/**
 * The full-screen photo viewer's detail levels, as BitmapDownscaler builds them for the photo the
 * viewer shows (it fits, so the original comes first, then each copy halved, rounding up, while
 * the photo is at least twice the size the viewer needs).
 */
@RunWith(AppTestRunner::class)
class Internals18Test {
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
}

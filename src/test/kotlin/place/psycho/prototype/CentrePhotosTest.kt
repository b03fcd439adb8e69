package place.psycho.prototype

import android.view.View
import app.cache.ServerRule
import app.navigation.AppScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/**
 * The first commit's photo row as a user reaches it: a centre's photos step on and wrap
 * round, and close (app.update.ClickHandler, the photo row's two buttons).
 */
@RunWith(AppTestRunner::class)
class CentrePhotosTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun aCentresPhotosWrapRoundAndClose() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        tap(root, "Places")
        tap(root, "Centre on Garden Street")
        tap(root, "Photos")
        // Three photos: the third step comes back to the first.
        repeat(3) { tap(root, "Next photo") }
        root.requireViewById<View>(R.id.routePagePhoto).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(listOf("1 / 3"), visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView))
        ShadowDialog.getLatestDialog().dismiss()
        tap(root, "Close photos")
        idleUntil { activity.viewModel.state.value.navigation.currentDestination().screen == AppScreen.PLACE }
        assertEquals(AppScreen.PLACE, activity.viewModel.state.value.navigation.currentDestination().screen)
    }

    @Test
    fun aCentreWithoutPhotosShowsNoPhotoButtons() {
        val root = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        tap(root, "Places")
        tap(root, "Centre by the River")
        tap(root, "Photos")
        // No photo to step through (the next step's modulo would divide by zero): no buttons.
        idleUntil { "Centre by the River" in visibleTexts(root) }
        assertFalse(visibleTexts(root).toString(), "Next photo" in visibleTexts(root) || "Close photos" in visibleTexts(root))
    }
}

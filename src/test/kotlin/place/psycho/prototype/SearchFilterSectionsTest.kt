package place.psycho.prototype

import android.view.View
import app.cache.ServerRule
import app.navigation.AppRoute
import app.navigation.AppScreen
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The search's filters dialog: a filter's section opens and closes from its header (the first
 * commit's ClickHandler2 kind 1, RangeFilterDialog.bindSectionExpansion), also as reset redraws it.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class SearchFilterSectionsTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun aFilterSectionOpensAndClosesFromItsHeader() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { activity.viewModel.state.value.catalog != null }
        activity.viewModel.navigate(AppRoute(AppScreen.FILTERS), false)
        val dialog = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView }
        val texts = { dialog()?.let { visibleTexts(it) }.orEmpty() }
        idleUntil { texts().contains("Light") }
        // "Room type" is important, so its options show; "Light" starts closed.
        assertTrue(texts().containsAll(listOf("Room type", "Individual", "Light")))
        assertFalse(texts().contains("Daylight"))
        tap(dialog()!!, "Light")
        idleUntil { texts().contains("Daylight") }
        assertTrue(texts().containsAll(listOf("Daylight", "Dimmable")))
        tap(dialog()!!, "Light")
        idleUntil { !texts().contains("Daylight") }
        assertFalse(texts().contains("Daylight"))
        assertTrue(texts().contains("Individual"))
        // Closed with an option chosen, the header counts it and a chip names it; reset clears both.
        tap(dialog()!!, "Light")
        tap(dialog()!!, "Daylight")
        tap(dialog()!!, "Light (1)")
        idleUntil { !texts().contains("Dimmable") }
        assertTrue(texts().containsAll(listOf("Light (1)", "Daylight")))
        tap(dialog()!!, "Reset")
        idleUntil { texts().contains("Light") }
        assertFalse(texts().contains("Daylight"))
    }
}

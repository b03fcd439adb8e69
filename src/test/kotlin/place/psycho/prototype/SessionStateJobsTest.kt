package place.psycho.prototype

import app.booking5.ScheduleSyncCoroutine
import app.equipment.EquipmentId
import app.cache.ServerRule
import common.Money
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.io.File

/**
 * The booking view model's session and state jobs as the app runs them: the home facts of the
 * interface language, loaded from the site's start page on the home screen's entry and kept on
 * disk (ScheduleSyncCoroutine through HomeFactsCache).
 */
@RunWith(AppTestRunner::class)
class SessionStateJobsTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun theHomeScreenLoadsTheFactsOfItsLanguageAndKeepsThem() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val state = activity.viewModel.state
        idleUntil { state.value.homeFacts != null }
        // Open places only: three bookable rooms by two metro stations, from 550 ₽ an hour.
        assertEquals(app.geo.HomeFacts(3, 2, Money(55_000)), state.value.homeFacts)
        val kept = File(activity.cacheDir, "home-facts/" + activity.viewModel.container.storeId + "/home-facts-en.json")
        assertTrue(kept.readText().contains("\"roomsNumber\":3"))
    }

    // The home screen draws them (StopStateRenderer): the summary line, and the open centres as
    // the places list's cards (PlacesView), a card opening its centre.
    @Test
    fun theHomeSummaryLineAndPlacesShowTheCatalogue() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        val summary = root.requireViewById<android.widget.TextView>(R.id.homeSummary)
        idleUntil { summary.text.startsWith("3 rooms") && "Embankment Ln, 3" in visibleTexts(root) }
        assertEquals("3 rooms • 2 spaces • Open now • from 550\u00A0₽", summary.text.toString())
        tap(root, "Centre by the River")
        assertEquals(app.navigation.AppScreen.PLACE, activity.viewModel.state.value.routeType)
    }

    @Test
    fun factsOfALanguageNotSelectedAreDropped() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val state = activity.viewModel.state
        idleUntil { state.value.homeFacts != null }
        val shown = state.value.homeFacts
        runBlocking { ScheduleSyncCoroutine(activity.viewModel, EquipmentId.RUSSIAN).invoke(this) }
        assertSame(shown, state.value.homeFacts)
    }
}

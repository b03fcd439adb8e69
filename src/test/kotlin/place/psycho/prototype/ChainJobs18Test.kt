package place.psycho.prototype

import android.view.View
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import app.navigation.AppRoute
import app.navigation.AppScreen
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * Jobs of the first commit's screen chain brought in this round, as ScreenSetupJob starts them:
 * StateObserverContinuation hands each change of the room's review list to the reviews screen
 * (ScreenEventHandler 21), so the list the server gives is drawn once it has loaded.
 */
@RunWith(AppTestRunner::class)
class ChainJobs18Test {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private fun start(): Pair<View, BookingHostFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity.window.decorView to activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
    }

    @Test
    fun theReviewsScreenDrawsTheRoomsReviewsOnceTheyLoad() {
        val (root, fragment) = start()
        val viewModel = fragment.viewModel
        idleUntil { viewModel.state.value.catalog != null && !viewModel.state.value.loading }
        viewModel.navigate(AppRoute(AppScreen.REVIEWS, roomID = 21), false)
        idleUntil { visibleTexts(root).any { it.startsWith("Quiet and warm") } }
        val texts = visibleTexts(root)
        assertTrue(texts.toString(), texts.any { it.startsWith("Quiet and warm") } && texts.any { it.startsWith("Good room") })
        assertTrue(texts.toString(), texts.none { it.startsWith("Cosy room") })
    }
}

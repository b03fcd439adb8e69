package place.psycho.prototype

import android.view.View
import app.cache.ServerRule
import app.navigation.AppRoute
import app.navigation.AppScreen
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Jobs of the first commit's screen chain, as ScreenSetupJob starts them:
 * StateObserverContinuation hands each change of the room's review list to the reviews screen
 * (ScreenEventHandler 21), so the list the server gives is drawn once it has loaded, and its
 * failure once it has failed;
 * AccountSyncContinuation hands the place page, as its loader delivers it, to the place screen
 * (ScreenEventHandler 23): signed out, the first (stored-details) page arrives and the loader's
 * remote pass sends nothing; CollectUntilCancelled hands the shown reservation's booking to
 * CountdownTicker, which draws the reservation screen again at the booking's start.
 */
@RunWith(AppTestRunner::class)
class ReviewsPlaceAndReservationChainTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun theReviewsScreenDrawsTheRoomsReviewsOnceTheyLoad() {
        val (root, fragment) = startHost()
        val viewModel = fragment.viewModel
        idleUntil { viewModel.state.value.catalog != null && !viewModel.state.value.loading }
        viewModel.navigate(AppRoute(AppScreen.REVIEWS, roomID = 21), false)
        idleUntil { visibleTexts(root).any { it.startsWith("Quiet and warm") } }
        val texts = visibleTexts(root)
        assertTrue(texts.toString(), texts.any { it.startsWith("Quiet and warm") } && texts.any { it.startsWith("Good room") })
        assertTrue(texts.toString(), texts.none { it.startsWith("Cosy room") })
    }

    @Test
    fun aRoomTheServerDoesNotKnowShowsTheReviewsLoadError() {
        val (root, fragment) = startHost()
        val viewModel = fragment.viewModel
        idleUntil { viewModel.state.value.catalog != null && !viewModel.state.value.loading }
        viewModel.navigate(AppRoute(AppScreen.REVIEWS, roomID = 999), false)
        idleUntil { viewModel.reviews().listStateFlow.value?.failure != null }
        val error = app.model.ReviewModelMapper(fragment.requireContext()).toReviewsModel(viewModel.reviews().listStateFlow.value).error
        idleUntil { error in visibleTexts(root) }
        assertTrue(visibleTexts(root).toString(), error != null && error in visibleTexts(root))
    }

    @Test
    fun thePlaceScreenGetsThePlacePageItsLoaderDelivers() {
        val (_, fragment) = startHost()
        val viewModel = fragment.viewModel
        idleUntil { viewModel.state.value.catalog != null && !viewModel.state.value.loading }
        val catalog = viewModel.state.value.catalog!!
        val drawn = mutableListOf<app.catalog.PlacePage?>()
        viewModel.navigate(AppRoute(AppScreen.PLACE, placeID = 1), false)
        idleUntil { fragment.currentRequest?.screen == AppScreen.PLACE }
        fragment.stateListener.let { shown -> fragment.stateListener = { page -> drawn += viewModel.placePage.value; shown?.invoke(page) } }
        fragment.viewLifecycleOwner.lifecycleScope.launch { runCatching { viewModel.updateSelection(catalog.getPlaceById(2), catalog, false) } }
        idleUntil { drawn.any { it?.place?.id == 2 } }
        assertTrue(drawn.toString(), drawn.any { it?.place?.id == 2 })
    }

    @Test
    fun theReservationScreenIsDrawnAgainWhenItsBookingStarts() {
        val (root, fragment) = startHost()
        signIn(root, serverRule.server)
        val viewModel = fragment.viewModel
        val state = serverRule.server.state
        val booking = state.addReservation(21, System.currentTimeMillis() + 20_000L, 60, 1, "9161234567", null, emptyList())
        try {
            viewModel.openReservation("R${booking.id}")
            idleUntil { viewModel.state.value.serverBooking.data?.details?.booking?.id == booking.id.toString() }
            var drawn = 0
            fragment.stateListener.let { shown -> fragment.stateListener = { page -> drawn++; shown?.invoke(page) } }
            val looper = shadowOf(Looper.getMainLooper())
            looper.idleFor(Duration.ofMillis(booking.start - System.currentTimeMillis() - 3_000L))
            val before = drawn
            looper.idleFor(Duration.ofSeconds(6))
            assertTrue("$before -> $drawn", drawn > before)
        } finally {
            state.reservations -= booking
        }
    }
}

package place.psycho.prototype

import android.view.View
import app.cache.ServerRule
import app.navigation.AppRoute
import app.navigation.AppScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The first commit's screen setup chain as the app starts it (LifecycleScreenLauncher →
 * ScreenSetupJob): StateCollect shows a new screen, ScreenStateCollector a new route of the shown
 * screen and back along the routes; StateObserver loads the chat's history only signed in;
 * ResetTaskCoroutine closes the dialogs over the screen when the state is reset;
 * InitialLoadContinuation builds the place screen's page, signed out from the stored details alone
 * (the other jobs go on) and signed in with the details the server gives.
 */
@RunWith(AppTestRunner::class)
class ScreenSetupChainTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun anotherRoomOfTheRoomScreenIsShownAndBackReturnsToTheFirst() {
        val (root, fragment) = startHost()
        val viewModel = fragment.viewModel
        idleUntil { viewModel.state.value.catalog != null }
        viewModel.navigate(AppRoute(AppScreen.ROOM, roomID = 11), false)
        idleUntil { "Blue room" in visibleTexts(root) }
        viewModel.navigate(AppRoute(AppScreen.ROOM, roomID = 21), false)
        idleUntil { "Green room" in visibleTexts(root) }
        assertEquals(21, fragment.currentRequest?.roomID)
        assertTrue("Green room" in visibleTexts(root))
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        idleUntil { fragment.currentRequest?.roomID == 11 }
        assertEquals(11, fragment.currentRequest?.roomID)
        assertTrue("Blue room" in visibleTexts(root))
    }

    @Test
    fun theChatLoadsNoHistorySignedOutAndItsHistoryOnceSignedIn() {
        val state = serverRule.server.state
        state.chat += stubs.server.ChatMessage(state.nextId++, "9161234567", null, "Answer from the chain", true, state.clock() - 60_000L, emptyList())
        val (root, fragment) = startHost()
        fragment.viewModel.navigate(AppRoute(AppScreen.SUPPORT_CHAT), false)
        idleUntil(3) { "Answer from the chain" in visibleTexts(root) }
        assertFalse("Answer from the chain" in visibleTexts(root))
        fragment.viewModel.navigateBack()
        signIn(root, serverRule.server)
        fragment.viewModel.navigate(AppRoute(AppScreen.SUPPORT_CHAT), false)
        idleUntil { "Answer from the chain" in visibleTexts(root) }
        assertTrue("Answer from the chain" in visibleTexts(root))
    }

    @Test
    fun aResetOfTheStateClosesTheDialogOpenOverTheScreen() {
        val (_, fragment) = startHost()
        idleUntil { fragment.viewModel.state.value.catalog != null }
        val dialog = androidx.fragment.app.DialogFragment()
        dialog.show(fragment.childFragmentManager, "open")
        idleUntil { dialog.isAdded }
        assertTrue(dialog.isAdded)
        // MainActivityActionFactory's default kind resets the state before it syncs again.
        fragment.viewModel.resetState()
        idleUntil { !dialog.isAdded }
        assertFalse(dialog.isAdded)
    }

    @Test
    fun thePlaceScreensPageIsBuiltSignedOutAndSignedIn() {
        val (root, fragment) = startHost()
        val viewModel = fragment.viewModel
        idleUntil { viewModel.state.value.catalog != null && !viewModel.state.value.loading }
        viewModel.navigate(AppRoute(AppScreen.PLACE, placeID = 1), false)
        idleUntil { viewModel.placePage.value?.place?.id == 1 }
        assertEquals(1, viewModel.placePage.value?.place?.id)
        viewModel.navigate(AppRoute(AppScreen.ROOM, roomID = 11), false)
        idleUntil { "Blue room" in visibleTexts(root) }
        assertTrue("Blue room" in visibleTexts(root))
        viewModel.navigateBack()
        viewModel.navigateBack()
        signIn(root, serverRule.server)
        viewModel.navigate(AppRoute(AppScreen.PLACE, placeID = 2), false)
        idleUntil { viewModel.placePage.value?.let { it.place.id == 2 && it.details != null } == true }
        assertTrue(viewModel.placePage.value.toString(), viewModel.placePage.value?.let { it.place.id == 2 && it.details != null } == true)
    }
}

package place.psycho.prototype

import android.view.View
import app.cache.ServerRule
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Jobs running through the first commit's frames: a sign-in's session change
 * (BookingViewModel.resolveSessionChanged, ContinuationState6) and the user's sync after it
 * (syncUser, UserSyncContinuation: the catalog and the profile load for the account); a sign-out's
 * session change (the stored session dropped, the page signed out); the wallet's state as it loads
 * drawn on the wallet screen (OverviewLoadCoroutine, started with the screen's jobs).
 */
@RunWith(AppTestRunner::class)
class SessionChangeAndWalletLoadTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun aSignInSyncsTheUsersProfile() {
        val (root, fragment) = startHost()
        signIn(root, serverRule.server)
        val viewModel = fragment.viewModel
        assertTrue(viewModel.state.value.signedIn)
        assertNotNull(viewModel.passportPresenter.state.value.profile)
        assertTrue(visibleTexts(root).contains("Anna Sokolova"))
        idleUntil { viewModel.state.value.catalog != null }
        assertNotNull(viewModel.state.value.catalog)
    }

    @Test
    fun aSignOutDropsTheStoredSession() {
        val (root, fragment) = startHost()
        signIn(root, serverRule.server)
        val viewModel = fragment.viewModel
        assertNotNull(viewModel.container.tokenManager.getToken())
        tap(root, "Sign out")
        root.requireViewById<View>(R.id.checkoutPrimary).performClick()
        idleUntil { !viewModel.state.value.signedIn }
        assertFalse(viewModel.state.value.signedIn)
        assertNull(viewModel.container.tokenManager.getToken())
    }

    @Test
    fun theWalletScreenIsDrawnAgainOnceTheWalletLoads() {
        val (root, _) = startHost()
        signIn(root, serverRule.server)
        tap(root, "Wallet")
        idleUntil { visibleTexts(root).contains("Unknown bank •• 4242") }
        assertTrue(visibleTexts(root).contains("Unknown bank •• 4242"))
    }
}

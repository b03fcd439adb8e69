package place.psycho.prototype

import android.view.View
import app.cache.ServerRule
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Jobs of the first commit's screen chain that ScreenSetupJob starts: SubscribeCoroutine fills the
 * home strip's search categories; StateObserver2 loads the profile again on each entry to More;
 * ObserveStateCoroutine2 draws More again when the cache's state changes (its cleared dialog).
 */
@RunWith(AppTestRunner::class)
class HomeAndMoreChainTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    private fun start(): View = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView

    @Test
    fun theHomeStripShowsTheSearchCategories() {
        val root = start()
        idleUntil { "Rooms with daylight" in visibleTexts(root) }
        assertTrue("Group rooms" in visibleTexts(root) && "Rooms with daylight" in visibleTexts(root))
    }

    @Test
    fun theMoreTabShowsTheProfileAsTheServerHoldsItOnEachEntry() {
        val root = start()
        // Signed out, the More tab's profile load fails and the tab offers the sign-in.
        tap(root, "More")
        idleUntil(2) { false }
        assertTrue("Sign in" in visibleTexts(root))
        tap(root, "Home")
        signIn(root, serverRule.server)
        val user = serverRule.server.state.users.values.first { it.phone.endsWith("9161234567") }
        val name = user.firstName
        try {
            user.firstName = "Anya"
            tap(root, "Home")
            tap(root, "More")
            idleUntil { "Anya Sokolova" in visibleTexts(root) }
            assertTrue("Anya Sokolova" in visibleTexts(root))
        } finally {
            user.firstName = name
        }
    }

    @Test
    fun clearingTheCacheOnMoreTellsItIsCleared() {
        val root = start()
        tap(root, "More")
        tap(root, "Clear cache")
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true)
    }
}

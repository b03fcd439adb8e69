package place.psycho.prototype

import android.view.View
import app.booking5.applyProposalCoroutine
import app.cache.ServerRule
import app.equipment.EquipmentId
import app.navigation.AppRoute
import app.navigation.AppScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The first commit's collectors and coroutines of the main screen as the app runs them: the month
 * summary, loaded by ListenTask on entry through DownloadTask (signed out it fails with a retry,
 * signed in it shows the server's month), the equipment catalog through ApplyProposalCoroutine (a language that is no
 * longer the one loading is not applied).
 */
@RunWith(AppTestRunner::class)
class ScreenChainTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun theMonthSummaryFailsSignedOutAndLoadsOnceSignedIn() {
        val (root, fragment) = startHost()
        val viewModel = fragment.viewModel
        viewModel.navigate(AppRoute(AppScreen.MONTH_SUMMARY), false)
        idleUntil { viewModel.state.value.monthSummaryFailure != null }
        assertNotNull(viewModel.state.value.monthSummaryFailure)
        assertTrue(visibleTexts(root).contains("Retry"))
        viewModel.navigateBack()
        signIn(root, serverRule.server)
        viewModel.navigate(AppRoute(AppScreen.MONTH_SUMMARY), false)
        idleUntil { visibleTexts(root).contains("Coming") }
        assertTrue(visibleTexts(root).containsAll(listOf("Done", "Coming")))
    }

    @Test
    fun theEquipmentCatalogIsAppliedOnlyForTheLanguageLoading() {
        val (_, fragment) = startHost()
        val viewModel = fragment.viewModel
        idleUntil { viewModel.state.value.equipmentCatalog != null }
        val catalog = viewModel.state.value.equipmentCatalog
        assertTrue(catalog!!.kinds.toString(), catalog.kinds.any { it.id == "massageTable" })
        val other = EquipmentId.entries.first { it != viewModel.pendingRefresh }
        runBlocking { applyProposalCoroutine(viewModel, other) }
        assertEquals(catalog, viewModel.state.value.equipmentCatalog)
    }

    @Test
    fun theKeysScreenListsTheKeysTheServerHolds() {
        serverRule.server.state.users.getValue("9161234567").keys.add("87654321")
        val (root, _) = startHost()
        signIn(root, serverRule.server)
        tap(root, "Profile")
        tap(root, "Keys")
        idleUntil { visibleTexts(root).contains("87654321") }
        assertEquals(listOf("Keys", "87654321", "New key"), visibleTexts(root).take(3))
    }
}

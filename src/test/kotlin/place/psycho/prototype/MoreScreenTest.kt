/*
 * Checks two things on the More tab. First, it adds a paid bonus purchase to the server's state
 * before the activity starts, signs in, and reads the header's name, phone and balance from the
 * visible texts. Second, it waits for the first catalog, confirms there is no Russian catalog yet,
 * switches the language through the More tab's dialog, and then does what Android would do. That
 * means setting the qualifiers to the chosen locale and recreating the activity, then waiting for
 * the Russian catalog to load.
 */
package place.psycho.prototype

import android.app.LocaleManager
import android.view.View
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import app.equipment.EquipmentId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.BonusPurchase

/** The More tab: the signed-in account header from the server, and the interface language switch. */
@RunWith(AppTestRunner::class)
class MoreScreenTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun signedInMoreShowsTheNameAndBalanceTheServerHolds() {
        // Added before the activity starts, so the sign-in's load already sees this 500-point
        // purchase with paidAt set.
        serverRule.server.state.bonusPurchases.add(BonusPurchase(1, "points", "9161234567", 500.0, 0).apply { paidAt = 1 })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        val texts = visibleTexts(root).filter { it.isNotBlank() }
        // Blank texts are dropped, so the header's labels take the first five places.
        assertEquals(listOf("More", "Anna Sokolova", "+7 916 123-45-67", "Profile", "Wallet"), texts.take(5))
        // Keeps only digits and the ruble sign, so words or spaces around the sixth text's amount
        // do not matter.
        assertEquals("500₽", texts[5].filter { it.isDigit() || it == '₽' })
    }

    @Test
    fun aLanguageSwitchLoadsTheCatalogInTheOtherLanguage() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val root: View = controller.get().window.decorView
        val fragment = controller.get().supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        val container = fragment.viewModel.container
        // Waits for the first catalog so the check below does not race the start-up load.
        idleUntil { fragment.viewModel.state.value.catalog != null }
        // This null is the baseline that the wait at the end expects to turn non-null.
        assertNull(runBlocking { container.loadCatalog(EquipmentId.RUSSIAN, true) })
        tap(root, "More")
        tap(root, "English")
        // The language row opens an AlertDialog, and the other language is picked in that dialog's
        // own view tree.
        tap(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView, "Русский")
        // What Android does once the app's language is set: the activity starts again in it.
        val locales = controller.get().getSystemService(LocaleManager::class.java)!!.applicationLocales
        // Takes the language code of the first application locale the pick set, so the recreated
        // activity resolves resources in it.
        RuntimeEnvironment.setQualifiers(locales.get(0).language)
        controller.recreate()
        idleUntil { runBlocking { container.loadCatalog(EquipmentId.RUSSIAN, true) } != null }
        // The viewModel records the language it last loaded the catalog in.
        assertEquals(EquipmentId.RUSSIAN, fragment.viewModel.catalogLoadLanguage)
    }
}

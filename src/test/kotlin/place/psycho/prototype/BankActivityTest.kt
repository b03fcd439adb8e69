/*
 * Tests that BankActivity, started with chosen intent extras, either loads one page into a WebView
 * under a title and close button or finishes with no screen. Each test builds the activity from
 * its extras, then checks the URL it asked the WebView to load or whether it is finishing.
 */
package place.psycho.prototype

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Robolectric's WebView fetches nothing: the tests read the URL the activity asked it to load,
// which the server setting points at the stand-in server.
@RunWith(RobolectricTestRunner::class)
class BankActivityTest {
    /**
     * As a Rule rather than a ClassRule, a new ServerRule wraps each test method.
     */
    @get:Rule
    val serverRule = ServerRule()
    private val server get() = serverRule.server

    private fun launch(vararg extras: Pair<String, Any>): BankActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BankActivity::class.java)
        // A Boolean goes in as a boolean extra and any other value is cast to String, so a value
        // of another type throws ClassCastException.
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        return Robolectric.buildActivity(BankActivity::class.java, intent).setup().get()
    }

    /**
     * Expects the WebView as the frame's first child; the shadow's lastLoadedUrl stays null if
     * nothing was loaded.
     */
    private fun loadedUrl(activity: BankActivity): String? =
        (activity.requireViewById<FrameLayout>(R.id.bank_web_frame).getChildAt(0) as WebView)
            .let { shadowOf(it).lastLoadedUrl }

    @Test
    fun attemptOpensItsBankPageUnderTitleAndCloseButton() {
        val attempt = "0f8fad5b-d9cb-469f-a165-70867728950e"
        val activity = launch("attempt" to attempt)
        assertEquals(server.baseUrl + "/bank/" + attempt, loadedUrl(activity))
        assertEquals("Payment", activity.requireViewById<TextView>(R.id.bank_title).text.toString())
        val close = activity.requireViewById<View>(R.id.bank_close_button)
        assertTrue(close.isShown)
        assertFalse(activity.isFinishing)
        close.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun diagnosticOpensTheDiagnosticPage() {
        // With diagnostic true, the attempt extra is ignored: /robots.txt loads, not
        // /bank/<attempt>.
        val activity = launch("diagnostic" to true, "attempt" to "0f8fad5b-d9cb-469f-a165-70867728950e")
        assertEquals(server.baseUrl + "/robots.txt", loadedUrl(activity))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun anythingElseFinishesWithNoScreen() {
        // The same attempt id in upper case is refused, as is a launch with no extras.
        for (activity in listOf(launch("attempt" to "0F8FAD5B-D9CB-469F-A165-70867728950E"), launch())) {
            assertTrue(activity.isFinishing)
            assertNull(activity.findViewById(R.id.bank_web_frame))
        }
    }
}

package place.psycho.prototype

import android.os.Looper
import android.view.View
import android.widget.EditText
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Sign-in as a user does it: More -> Sign in, the phone, a code by SMS, a wrong code, the right
 * one; a room kept as a favourite shows in the favourites tab; the rules open on their info page;
 * then the sign-out form (the checkout panel's SIGN_OUT) signs out.
 */
@RunWith(AppTestRunner::class)
class SignInScreenTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun signsInKeepsAFavouriteAndSignsOut() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        tap(root, "More")
        tap(root, "Sign in")
        assertTrue(visibleTexts(root).contains("Enter your phone number"))
        val input = root.requireViewById<EditText>(R.id.inputField)
        // Nine digits are refused before any request: the form asks to check the number.
        input.setText("916 123-45-6")
        tap(root, "Send a code by SMS")
        idleUntil { visibleTexts(root).contains("Check the phone number") }
        assertTrue(visibleTexts(root).contains("Check the phone number"))
        input.setText("916 123-45-67")
        tap(root, "Send a code by SMS")
        val codes = serverRule.server.state.codes
        idleUntil { "9161234567" in codes }
        val code = codes.getValue("9161234567").code
        idleUntil { visibleTexts(root).contains("Enter the code") }
        assertTrue(visibleTexts(root).contains("+7 916 123-45-67"))
        // A wrong code is refused: the form says so and clears the field.
        input.setText(if (code == "11111") "22222" else "11111")
        idleUntil { visibleTexts(root).contains("Wrong code") }
        assertTrue(visibleTexts(root).contains("Wrong code"))
        assertEquals("", input.text.toString())
        assertFalse(fragment.viewModel.state.value.signedIn)
        // The right one signs in, and the form closes on the menu, which now offers the account.
        input.setText(code)
        idleUntil { fragment.viewModel.state.value.signedIn && !visibleTexts(root).contains("Enter the code") }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.viewModel.state.value.signedIn)
        assertEquals("More", visibleTexts(root).first())
        assertFalse(visibleTexts(root).contains("Sign in"))
        // A room's heart keeps it in the favourites tab, with its centre.
        tap(root, "Home")
        tap(root, "Places")
        tap(root, "Centre on Garden Street")
        tap(root, "Blue room")
        root.requireViewById<View>(R.id.routePageFavorite).performClick()
        tap(root, "Favourites")
        idleUntil { visibleTexts(root).contains("Blue room") }
        assertEquals(listOf("Favourites", "1 of 8", "Blue room", "Centre on Garden Street"), visibleTexts(root).take(4))
        // A document opens on its info page: the rules, fetched from the server into the WebView.
        tap(root, "More")
        tap(root, "Rules")
        val web = root.requireViewById<android.webkit.WebView>(R.id.infoContent)
        // The document store asks at most once in five seconds: the English page (missing here),
        // then the Russian one it falls back to.
        idleUntil(15) { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Come on time, leave the room as you found it"))
        activity.onBackPressed()
        tap(root, "Sign out")
        assertEquals(listOf("Sign out", "You will need to sign in again to book rooms", "Sign out"), visibleTexts(root).take(3))
        root.requireViewById<View>(R.id.checkoutPrimary).performClick()
        idleUntil { !fragment.viewModel.state.value.signedIn }
        assertFalse(fragment.viewModel.state.value.signedIn)
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(visibleTexts(root).contains("Sign in"))
    }
}

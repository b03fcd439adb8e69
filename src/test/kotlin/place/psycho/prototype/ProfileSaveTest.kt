/*
 * Signs in, opens Profile and waits for the stored profile to fill the form, then changes two
 * switches and the kiosk name and taps Save. It then reads the server's user record for the new
 * values. That record is fetched before Save, so the wait and the assertions depend on the server
 * changing that same object.
 */
package place.psycho.prototype

import android.view.View
import android.widget.EditText
import android.widget.Switch
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The account's profile save, signed in as the seed's user. */
@RunWith(AppTestRunner::class)
class ProfileSaveTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    // The profile save goes through AccountApi.updateAccount (ContinuationRequestC's member): the
    // settings that differ from the stored profile reach the server in the body's "data".
    @Test
    fun theProfileSaveSendsTheChangedSettings() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        signIn(root, serverRule.server)
        tap(root, "Profile")
        // Both conditions are needed: the surname shows the profile has loaded, and a busy
        // presenter would mean the load has not finished.
        idleUntil { root.requireViewById<EditText>(R.id.address_input).text.toString() == "Sokolova" && !fragment.viewModel.passportPresenter.state.value.busy }
        val user = serverRule.server.state.users.getValue("9161234567")
        // Negating the stored value makes this a change whichever way the seed set it.
        val emails = !user.sendEmail
        root.requireViewById<Switch>(R.id.switch_notify).isChecked = emails
        // This switch's checked state is what the assertion below expects in showNameOnKiosk.
        root.requireViewById<Switch>(R.id.switch_marketing).isChecked = true
        // The spaces around the name must be trimmed: the server is expected to store "Anna S.".
        root.requireViewById<EditText>(R.id.name_input).setText(" Anna S. ")
        tap(root, "Save")
        // Waits on both the stored name and the presenter going idle, so the other fields are read
        // only after the save has finished.
        idleUntil { user.nameOnKiosk == "Anna S." && !fragment.viewModel.passportPresenter.state.value.busy }
        assertEquals("Anna S.", user.nameOnKiosk)
        assertTrue(user.showNameOnKiosk)
        assertEquals(emails, user.sendEmail)
    }
}

/*
 * Drives the report-a-problem flow as a user would: sign in, open the "Group hall" booking, report
 * a problem, switch on "Something is broken" and tap its Photo button. The picker's result is
 * delivered by hand as a content URI on the files.example authority, served by PickedFiles, which
 * each test registers and fills first. The photo strip is found through the switch's row. A picked
 * PNG must reach the server byte for byte with the new ticket, and an oversized file must leave
 * the strip empty and hidden.
 */
package place.psycho.prototype

import android.view.View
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
 * A room-problem type's photos as a signed-in user adds them from a booking's card: a photo picked
 * through the type's gallery button goes up with the report; a photo over the 5 MiB a photo takes is not added.
 */
@RunWith(AppTestRunner::class)
class RoomProblemPhotosTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    // The photo strip of the "Something is broken" row.
    private fun strip(root: View): android.view.ViewGroup {
        // A depth-first search that returns the first Switch whose text matches; any other view is
        // searched through its children, if it has any.
        fun find(view: View): View? = if (view is android.widget.Switch && view.text == "Something is broken") view
            else (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The !! throws if the switch is not on screen; photos_row is looked up in the switch's
        // parent, so the strip found belongs to that row.
        return (find(root)!!.parent as View).requireViewById(R.id.photos_row)
    }

    private fun pickForBrokenThing(name: String): Pair<MainActivity, View> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Bookings")
        tap(root, "Group hall")
        tap(root, "Report a problem")
        tap(root, "Something is broken")
        // The row's "Quantity: 1" text appears once the switch is on, so the Photo button is
        // tapped only after that.
        idleUntil { visibleTexts(root).contains("Quantity: 1") }
        tap(root, "Photo")
        // Robolectric records the activity started for a result; receiveResult then answers it
        // with RESULT_OK and a URI ending in the given name, which PickedFiles serves.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.parse("content://files.example/$name")))
        return activity to root
    }

    @Test
    fun aPhotoPickedForAProblemGoesWithTheReport() {
        val state = serverRule.server.state
        Robolectric.setupContentProvider(PickedFiles::class.java, "files.example")
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        PickedFiles.files["tap.png"] = "image/png" to png
        val (_, root) = pickForBrokenThing("tap.png")
        val strip = strip(root)
        idleUntil { strip.childCount == 1 }
        assertEquals(1, strip.childCount)
        // The count is taken before Send, so the new ticket is recognised as count + 1 and taken
        // as the last one.
        val count = state.tickets.size
        tap(root, "Send")
        idleUntil(20) { state.tickets.size == count + 1 }
        val ticket = state.tickets.last()
        // single() requires exactly one photo id on the ticket, and the server's stored bytes must
        // equal the PNG that was picked.
        assertTrue(png.contentEquals(state.ticketPhotos.getValue(ticket.photos.single())))
    }

    @Test
    fun aPhotoOverTheSizeCapIsNotAdded() {
        Robolectric.setupContentProvider(PickedFiles::class.java, "files.example")
        // 6,000,000 bytes exceeds 5 MiB, which is 5,242,880 bytes, so this file is over the cap.
        PickedFiles.files["big.png"] = "image/png" to ByteArray(6_000_000)
        val (_, root) = pickForBrokenThing("big.png")
        // A condition that never holds makes this a plain bounded wait, letting any pending work
        // finish before the checks.
        idleUntil(2) { false }
        assertEquals(0, strip(root).childCount)
        assertFalse(strip(root).isShown)
    }
}

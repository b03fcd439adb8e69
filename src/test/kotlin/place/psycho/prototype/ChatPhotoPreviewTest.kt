/*
 * Signs in against the stub server, appends to its chat a message carrying two image/png files,
 * then opens the support chat and checks each file's row. The row is found through find, which
 * walks the view tree for the TextView showing the file name; the row is that TextView's parent
 * and holds the R.id.image preview. One file holds real PNG bytes from a 24 by 16 bitmap, the
 * other plain text, so only the first should get a drawable while the second's preview stays GONE.
 */
package place.psycho.prototype

import android.view.View
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The support chat's rows as a signed-in user sees them: the previews of an operator's photos load
 * into the message's row (MessageAdapter2's row holder), a file that is no picture keeps its row without one.
 */
@RunWith(AppTestRunner::class)
class ChatPhotoPreviewTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    /**
     * Depth-first over children in index order, returning the first TextView whose text equals
     * text exactly, or null when none does.
     */
    private fun find(view: View, text: String): View? = when {
        view is android.widget.TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun anOperatorsPhotoShowsItsPreviewInItsChatRow() {
        val state = serverRule.server.state
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(24, 16, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        val files = listOf(
            stubs.server.ChatFile(java.util.UUID.randomUUID(), "hall.png", "image/png", png),
            stubs.server.ChatFile(java.util.UUID.randomUUID(), "broken.png", "image/png", "not a picture".toByteArray()),
        )
        // Appends under the state's lock, taking and bumping nextId, so the message is in place
        // before the chat is opened.
        synchronized(state) { state.chat += stubs.server.ChatMessage(state.nextId++, "9161234567", null, "The hall after cleaning", true, state.clock(), files) }
        tap(root, "Help")
        tap(root, "Support chat")
        idleUntil { visibleTexts(root).containsAll(listOf("hall.png", "broken.png")) }
        val preview = (find(root, "hall.png")!!.parent as View).requireViewById<android.widget.ImageView>(R.id.image)
        // The names can appear before the picture is decoded, so this waits until the drawable is
        // set as well.
        idleUntil { preview.isShown && preview.drawable != null }
        assertTrue(preview.isShown)
        assertTrue((preview.drawable as android.graphics.drawable.BitmapDrawable).bitmap.width > 0)
        // The file that doesn't decode leaves its row without a preview.
        val broken = (find(root, "broken.png")!!.parent as View).requireViewById<android.widget.ImageView>(R.id.image)
        assertEquals(View.GONE, broken.visibility)
    }
}

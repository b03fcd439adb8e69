/*
 * Checks two photo-loading paths of the support screens. The first test registers content URIs
 * with the shadow content resolver, one whose stream fails on read and one that reads, and feeds
 * each to the new-complaint composer through the Photo pick. It reads the support view model's
 * composer state directly to count photos and to see that preparing is over. The second serves a
 * 640 by 480 PNG through PickedFiles in the chat and waits for the composer row's image to hold a
 * thumbnail of at most 160 px a side.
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
import org.robolectric.Shadows.shadowOf

/**
 * The support jobs that run through first-commit classes brought in from pending: a new request's
 * picked photos go through ChatLoadTask into the composer, which shows why a photo can't be read;
 * a photo attached in the chat shows in its composer row as LoadFileThumbnailTask's thumbnail.
 */
@RunWith(AppTestRunner::class)
class SupportPendingJobsTest {
    /**
     * One server for the class, shared by both tests.
     */
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun aPhotoThatCannotBeReadIsRefusedInTheComposerAndAReadableOneIsAdded() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Help")
        tap(root, "Requests")
        idleUntil { visibleTexts(root).contains("New complaint") }
        tap(root, "New complaint")
        idleUntil { visibleTexts(root).contains("Report a problem") }
        // A picked photo whose content can't be opened: the composer says so and keeps no photo.
        val gone = android.net.Uri.parse("content://photos.example/gone.png")
        // The stream opens but throws IOException on its first read, so the failure only shows
        // once the photo's content is read.
        shadowOf(activity.contentResolver).registerInputStream(gone, object : java.io.InputStream() {
            override fun read(): Int = throw java.io.IOException("The file is gone")
        })
        tap(root, "Photo")
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(gone))
        idleUntil { visibleTexts(root).contains("This photo can't be used") }
        assertTrue(visibleTexts(root).contains("This photo can't be used"))
        val support = activity.viewModel.supportViewModel
        // The view model's composer holds no photo after the refusal, not just the screen.
        assertEquals(0, support.state.value.composer.photos.size)
        // A readable one is added and the error goes.
        val photo = android.net.Uri.parse("content://photos.example/light.png")
        // A short byte stream that reads to its end without error.
        shadowOf(activity.contentResolver).registerInputStream(photo, java.io.ByteArrayInputStream(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10) + ByteArray(200)))
        tap(root, "Photo")
        // A second pick needs its own started intent; the first was taken off the shadow's queue
        // above.
        val again = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(again.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(photo))
        // Waits for the photo to be counted and for preparing to clear, so the error check below
        // is not made mid-load.
        idleUntil { support.state.value.composer.photos.size == 1 && !support.state.value.composer.preparing }
        assertEquals(1, support.state.value.composer.photos.size)
        assertTrue("This photo can't be used" !in visibleTexts(root))
    }

    @Test
    fun aPhotoAttachedInTheChatShowsAsASmallThumbnail() {
        // The chat reads the picked file's name, type and size as well as its bytes, which
        // PickedFiles supplies.
        Robolectric.setupContentProvider(PickedFiles::class.java, "files.example")
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        PickedFiles.files["wide.png"] = "image/png" to png
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Help")
        tap(root, "Support chat")
        idleUntil { visibleTexts(root).contains("Web chat") }
        tap(root, "Photo")
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.parse("content://files.example/wide.png")))
        val composer = root.requireViewById<android.view.ViewGroup>(R.id.chat_attachments)
        // The row can exist before its thumbnail loads, so the wait also needs the image's
        // drawable to be set.
        idleUntil { composer.childCount == 1 && composer.getChildAt(0).requireViewById<android.widget.ImageView>(R.id.ui_order_row_image).drawable != null }
        val thumbnail = composer.getChildAt(0).requireViewById<android.widget.ImageView>(R.id.ui_order_row_image).drawable as android.graphics.drawable.BitmapDrawable
        // Sampled down until its longer side fits 160 px.
        assertTrue(thumbnail.bitmap.width in 1..160 && thumbnail.bitmap.height in 1..160)
    }
}

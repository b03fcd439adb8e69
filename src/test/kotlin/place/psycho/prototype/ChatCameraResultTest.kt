package place.psycho.prototype

import android.view.View
import app.booking5.BookingHostFragment
import app.cache.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The camera's answer as the host's launcher hands it to ResultCallback (kind 10): a photo taken in
 * the support chat becomes its attachment, and the capture's file is closed once copied; a camera
 * cancelled leaves no attachment and closes its capture too.
 */
@RunWith(AppTestRunner::class)
class ChatCameraResultTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val serverRule = ServerRule()
    }

    @Test
    fun aPhotoTakenInTheChatIsAttachedAndItsCaptureClosed() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        val root: View = activity.window.decorView
        signIn(root, serverRule.server)
        tap(root, "Help")
        tap(root, "Support chat")
        idleUntil { visibleTexts(root).contains("Web chat") }
        val fragment = activity.supportFragmentManager.findFragmentById(MainActivity.FRAGMENT_CONTAINER_ID) as BookingHostFragment
        val chat = fragment.viewModel.supportChatController
        // Cancelled: nothing attached, the capture's file is gone.
        tap(root, "Camera")
        val cancelled = fragment.viewModel.pendingCaptureFile!!
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, android.app.Activity.RESULT_CANCELED, null)
        idleUntil { !cancelled.file.exists() }
        assertFalse(cancelled.file.exists())
        assertEquals(0, chat.stateView.value.attachments.size)
        // Taken: the photo is attached as photo.jpg, then its capture is closed.
        tap(root, "Camera")
        val capture = fragment.viewModel.pendingCaptureFile!!
        java.io.FileOutputStream(capture.file).use {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, null)
        idleUntil { visibleTexts(root).contains("photo.jpg") && !capture.file.exists() }
        assertEquals(1, chat.stateView.value.attachments.size)
        assertFalse(capture.file.exists())
    }
}

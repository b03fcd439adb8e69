/*
 * Turns a support chat attachment into a bitmap. It returns null when the controller has no local
 * path for the attachment, and otherwise decodes that file with DecodeBitmapTask on the IO
 * dispatcher, off the caller's thread.
 */
package app.booking5

import android.graphics.Bitmap
import app.images.DecodeBitmapTask
import app.support.SupportChatAttachment
import support.SupportChatController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadBitmapContinuation(
    private val controller: SupportChatController,
    private val fragment: AccountFragment
) : suspend (SupportChatAttachment) -> Bitmap? {
    override suspend fun invoke(att: SupportChatAttachment): Bitmap? {
        val s = controller.localPath(att) ?: return null

        val images = fragment.viewModel.images
        return withContext(Dispatchers.IO, DecodeBitmapTask(images, s))
    }
}

/*
 * Opens a support-chat attachment once it is on the device (ReceiverActionReference 16, run by
 * AttachmentDownloadTask with the downloaded file): the file goes to a viewer for its MIME type
 * through the app's chat-files FileProvider, with read permission granted; when no app can open
 * it, the same "no app" toast as the map links is shown.
 */
package app.booking5

import android.content.Intent
import android.widget.Toast
import app.booking6.MapLauncher
import app.support.SupportChatAttachment
import n.FileUriProvider
import java.io.File

class OpenAttachmentTask(
    private val screen: BookingHostFragment,
    private val opener: MapLauncher,
    private val attachment: SupportChatAttachment,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (File) -> Unit {
    override suspend fun invoke(file: File) {
        val context = screen.context ?: return
        val uri = FileUriProvider.forAuthority(context, context.packageName + ".chat-files").uriForFile(file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, attachment.mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (!opener.startSafely(intent)) {
            Toast.makeText(context, 2131690158, Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * The support chat's attachment download (ReceiverActionReference 16 launches it in the chat
 * controller's scope and keeps the job in downloadJob): the attachment's full file is fetched into
 * the chat's download folder (or found there), the controller's downloading flag is cleared, and
 * the file is handed to [open]. A failed download sets downloadFailed; a lost session goes to the
 * controller's sign-out handling instead.
 */
package app.booking5

import app.reader.CardReadException
import app.support.SupportChatAttachment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import support.SupportChatController
import java.io.File
import java.io.IOException

class AttachmentDownloadTask(
    private val open: suspend (File) -> Unit,
    private val chat: SupportChatController,
    private val attachment: SupportChatAttachment,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val file = try {
            File(chat.useCase.attachmentPath(attachment))
        } catch (e: IOException) {
            null
        } catch (e: CardReadException) {
            if (chat.handleSignOut(e)) {
                chat.stateFlow.update { it.copy(downloading = false) }
                return
            }
            null
        }
        chat.stateFlow.update { it.copy(downloading = false, downloadFailed = file == null) }
        if (file != null) open(file)
    }
}

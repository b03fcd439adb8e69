/*
 * Suspend lambda that calls the repository's attachment download with the captured force flag,
 * ignores the scope it is given and returns the download's result.
 */
package app.api

import app.support.SupportChatAttachment
import kotlinx.coroutines.CoroutineScope

class AttachmentFetchContinuation(
  val receiver: SupportChatRepository,
  val attachment: SupportChatAttachment,
  val force: Boolean,
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    return receiver.downloadAttachment(attachment, force)
  }
}

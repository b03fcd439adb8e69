/*
 * Loads an attachment through the repository in a coroutine and passes the result to the given
 * task. A failure marks the download as failed in the controller's state, and downloading is
 * cleared at the end.
 */
package support

import app.booking5.AttachmentPreviewTask
import app.reader.CardReadException
import app.support.SupportChatAttachment
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun CoroutineScope.dispatchResult(path: AttachmentPreviewTask, fileUri: SupportChatController, annotation: SupportChatAttachment): Job {
    return launch {
        val adapter = fileUri.stateFlow
        try {
            try {
                fileUri.useCase
                    .sendMessage(annotation, false)
                    .let { incoming ->
                        path(incoming as String)
                    }
            } catch (throwable: CardReadException) {
                // When handleSignOut takes the read error, downloadFailed stays unset.
                if (!fileUri.handleSignOut(throwable)) {
                    // This compare-and-set loop rereads the state and retries until the copy is
                    // written over an unchanged value, so concurrent changes to other fields are
                    // kept.
                    while (true) {
                        val current = adapter.value
                        if (adapter.compareAndSet(current, current.copy(downloadFailed = true))) {
                            break
                        }
                    }
                }
            } catch (exception: IOException) {
                while (true) {
                    val current = adapter.value
                    if (adapter.compareAndSet(current, current.copy(downloadFailed = true))) {
                        break
                    }
                }
            }
        } finally {
            // This runs on success, failure and cancellation alike, so downloading is always
            // cleared when the coroutine ends.
            while (true) {
                val current = adapter.value
                if (adapter.compareAndSet(current, current.copy(downloading = false))) {
                    break
                }
            }
        }
    }
}

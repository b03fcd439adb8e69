/*
 * Launches a coroutine that fetches one page of attachments, appends it to the controller's state
 * and clears importing. Read, I/O and security failures go to markAttachmentFailed instead, and
 * onFinished runs in every case.
 */
package support

import app.persistence.CacheFiles
import app.reader.CardReadError
import app.reader.CardReadException
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

fun CoroutineScope.loadPage(
    start: Int,
    limit: Int,
    fetchPage: suspend (Int, Int) -> Any?,
    support: SupportChatController,
    onFinished: () -> Unit,
) = launch {
    try {
        // A non-positive start or limit is rejected before any fetch and takes the same failure
        // path as a read error.
        if (start <= 0 || limit <= 0) {
            throw CardReadException(CardReadError.INVALID_MEDIA)
        }
        @Suppress("UNCHECKED_CAST")
        val items = fetchPage(start, limit) as List<CacheFiles>

        support.stateFlow.update { state ->
            state.copy(
                attachments = state.attachments + items,
                importing = false,
            )
        }
    } catch (error: CardReadException) {
        support.markAttachmentFailed()
    } catch (error: IOException) {
        support.markAttachmentFailed()
    } catch (error: SecurityException) {
        support.markAttachmentFailed()
    } finally {
        onFinished()
    }
}

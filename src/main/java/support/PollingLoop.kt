/*
 * Marks chat messages read up to the controller's lastSeenTime, looping until lastFetchTime
 * catches up; each success stores that mark and triggers onReload, and failures are retried up to
 * three times.
 */
package support

import app.reader.CardReadException
import kotlinx.coroutines.delay

class PollingLoop(
    private val controller: SupportChatController,
) {
    private var attempts = 0
    private var lastRevision = 0L

    suspend fun run() {
        attempts = 0
        while (true) {
            lastRevision = controller.lastSeenTime
            if (lastRevision <= controller.lastFetchTime || attempts >= 3) return
            try {
                controller.useCase.markMessageRead(lastRevision)
                controller.lastFetchTime = lastRevision
                controller.onReload.invoke()
                attempts = 0
            } catch (error: CardReadException) {
                if (controller.handleSignOut(error)) return
                attempts += 1
                // Waits one second between retries but not after the third failure, because the
                // loop returns at its next check.
                if (attempts < 3) delay(1000)
            }
        }
    }
}

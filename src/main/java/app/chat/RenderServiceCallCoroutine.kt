/*
 * Binds to the render service, sends one page request and waits for its reply. Once the bind is
 * accepted, it unbinds in finally.
 */
package app.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.Messenger
import app.helpers.AnalyticsTracker
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeout
import place.psycho.prototype.frameworks.ui.support.ChatPdfRendererService

private const val RENDER_TIMEOUT_MS = 12000L

internal suspend fun renderServiceCall(
    client: AnalyticsTracker,
    pageIndex: Int,
    scale: Int,
    sourceFd: ParcelFileDescriptor,
    targetFd: ParcelFileDescriptor
): Bundle? {
    val messengerDeferred = CompletableDeferred<Messenger?>()
    val teardownDeferred = CompletableDeferred<Bundle?>()
    val connection = PdfServiceConnection(messengerDeferred, teardownDeferred)
    val intent = Intent(client.context, ChatPdfRendererService::class.java)
    // A refused bind returns null at once, without unbinding.
    if (!client.context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) return null
    return try {
        // The 12000 ms limit covers both waiting for the connection and waiting for the reply; on
        // expiry withTimeout throws TimeoutCancellationException.
        withTimeout(RENDER_TIMEOUT_MS) {
            // teardownDeferred is passed as the reply deferred, so a disconnect ends the wait with
            // null.
            sendRenderRequest(messengerDeferred, teardownDeferred, pageIndex, scale, sourceFd, targetFd)
        }
    } finally {
        client.context.unbindService(connection)
    }
}

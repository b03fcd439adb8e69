/*
 * Sends one render request to the connected service and suspends until a reply bundle or null
 * arrives.
 */
package app.chat

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.ParcelFileDescriptor
import kotlinx.coroutines.CompletableDeferred

internal suspend fun sendRenderRequest(messengerDeferred: CompletableDeferred<Messenger?>, replyDeferred: CompletableDeferred<Bundle?>, pageIndex: Int, scale: Int, sourceFd: ParcelFileDescriptor, targetFd: ParcelFileDescriptor): Bundle? {
    val messenger = messengerDeferred.await() ?: return null
    // The what code is 1, with the page index in arg1 and the scale in arg2.
    val message = Message.obtain(null, 1, pageIndex, scale).apply {
        data = Bundle().apply {
            putParcelable("source", sourceFd)
            putParcelable("destination", targetFd)
        }
        // Replies are handled on the main looper by a callback that holds the same deferred
        // awaited below.
        replyTo = Messenger(Handler(Looper.getMainLooper(), MessageHandlerCallback(replyDeferred)))
    }
    // send can throw RemoteException, which renderPageThumbnail turns into null.
    messenger.send(message)
    return replyDeferred.await()
}

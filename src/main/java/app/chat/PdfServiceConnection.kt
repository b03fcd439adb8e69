/*
 * Turns service connection callbacks into deferred results. A connection completes the messenger,
 * and any disconnect, dead binding or null binding completes both deferreds with null.
 */
package app.chat

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import kotlinx.coroutines.CompletableDeferred

internal class PdfServiceConnection(
    private val messengerDeferred: CompletableDeferred<Messenger?>,
    private val teardownDeferred: CompletableDeferred<Bundle?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        messengerDeferred.complete(Messenger(binder))
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // complete has no effect once a value is set, so after a connection only the teardown
        // deferred changes, which releases a pending reply wait.
        messengerDeferred.complete(null)
        teardownDeferred.complete(null)
    }

    override fun onBindingDied(name: ComponentName) = onServiceDisconnected(name)

    override fun onNullBinding(name: ComponentName) = onServiceDisconnected(name)
}

/*
 * Ties a result callback's registration to the lifecycle of its source. On start it registers the
 * callback under its key and delivers any result already stored for that key, first from
 * pendingResults and then from a parcelled ActivityResult in savedState. Each stored result is
 * removed before delivery, so it is handed over only once. Stop unregisters the callback, and
 * destroy releases the key.
 */
package app.result

import app.gesture.RequestTracker
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.update.ViewUtils

class ActivityResultLifecycleObserver(
    val owner: RequestTracker,
    val key: String,
    val callback: ResultCallback,
    val registry: ViewUtils
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_START == event) {
            owner.pendingEntries[this.key] = PendingEntry(this.registry, this.callback)
            if (owner.pendingResults.containsKey(key)) {
                val pendingResult = owner.pendingResults[key]
                owner.pendingResults.remove(key)
                this.callback.onResult(pendingResult)
            }

            val savedState = owner.savedState
            val result = ViewUtils.getParcelableCompat(savedState, key, ActivityResult::class.java) as ActivityResult?
            if (result != null) {
                savedState.remove(key)
                this.callback.onResult(this.registry.parseResult(result.data, result.resultCode))
            }
        } else if (Lifecycle.Event.ON_STOP == event) {
            owner.pendingEntries.remove(key)
        } else if (Lifecycle.Event.ON_DESTROY == event) {
            owner.releaseKey(key)
        }
    }
}

/*
 * Stand-in for androidx.activity's ActivityResultRegistry, whose request bookkeeping the library
 * keeps private, for dispatch.DispatchTask, which posts a launch's result back to it: request codes
 * to keys, each key's callback with its contract, the keys launched and still awaiting a result,
 * the results parsed while no callback was registered, and the raw results kept for a key until its
 * callback registers. dispatchResult delivers a raw result as the library's does.
 */
package app.gesture

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract

class RequestTracker {
    class Entry(val callback: ActivityResultCallback<*>?, val contract: ActivityResultContract<*, *>)

    val keysByCode = HashMap<Int, String>()
    val entriesByKey = HashMap<String, Entry>()
    val activeKeys = ArrayList<String>()
    val pendingResults = HashMap<String, Any?>()
    val cachedResults = Bundle()

    // The keys' callbacks registered while their source is started, each with the contract that
    // parses its results (app.result.ActivityResultLifecycleObserver), and the raw results kept for
    // a key under the name the observer reads them by.
    val pendingEntries = HashMap<String, app.result.PendingEntry>()
    val savedState: Bundle get() = cachedResults

    // Forgets a key (its source was destroyed): its request code, callbacks, launch and results.
    fun releaseKey(key: String) {
        keysByCode.values.remove(key)
        entriesByKey.remove(key)
        pendingEntries.remove(key)
        activeKeys.remove(key)
        pendingResults.remove(key)
        cachedResults.remove(key)
    }

    @Suppress("UNCHECKED_CAST")
    fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val key = keysByCode[requestCode] ?: return false
        val entry = entriesByKey[key]
        if (entry?.callback != null && activeKeys.contains(key)) {
            (entry.callback as ActivityResultCallback<Any?>).onActivityResult(entry.contract.parseResult(resultCode, data))
            activeKeys.remove(key)
        } else if (pendingEntries[key] != null && activeKeys.contains(key)) {
            // A callback its source's lifecycle registered (ActivityResultLifecycleObserver).
            val pending = pendingEntries.getValue(key)
            pending.callback.onResult(pending.contract.parseResult(data, resultCode))
            activeKeys.remove(key)
        } else {
            // Without a callback the raw result waits for one, replacing any parsed result; it is
            // kept as the app's ActivityResult, which the lifecycle observer reads back.
            pendingResults.remove(key)
            cachedResults.putParcelable(key, app.result.ActivityResult(data, resultCode))
        }
        return true
    }
}

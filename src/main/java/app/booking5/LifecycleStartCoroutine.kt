/*
 * Collects activity events only while started, restarting collection on each start and cancelling
 * it on stop.
 */
package app.booking5

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import place.psycho.prototype.MainActivity

suspend fun MainActivity.lifecycleStart() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        activityStart()
    }
}

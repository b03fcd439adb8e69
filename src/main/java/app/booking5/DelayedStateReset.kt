/*
 * Dismisses a server notice after 5000 ms using an atomic update, so a notice with a different id
 * posted during the wait survives; cancelling during the delay leaves the notice shown.
 */
package app.booking5

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

class DelayedStateReset(
    private val store: AppViewModel,
    private val target: ServerNotice
) {
    suspend fun run() {
        val store = this@DelayedStateReset.store
        val target = this@DelayedStateReset.target
        delay(5000L)
        val next = store.serverNotice
        // Clear the notice only if it is still the one this job was started for
        next.update { current ->
            if (current != null && current.id == target.id) {
                null
            } else {
                current
            }
        }
    }
}

/*
 * Runs DoorDrawable.processUpdate once for each signal on the owner's updates channel, until that
 * channel closes.
 */
package app.visits

import app.sync.SyncTrigger

class VisitStateCollector(private val owner: DoorDrawable, private val trigger: SyncTrigger) {
    // Runs one update for every signal received on the owner's channel.
    suspend fun collect() {
        for (ignored in owner.updates) DoorDrawable.processUpdate(owner, trigger)
    }
}

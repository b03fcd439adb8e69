/*
 * The visits' refresh loop, as its two collectors use it: VisitRefreshCollector turns each change
 * the container announces (dispatcherPool, sent once bookings or visits are written) into a signal
 * on updates (FreeAvailability kind 4), and VisitStateCollector runs processUpdate for each signal,
 * which runs the sync trigger (the VisitNotifier's refresh). Signals that come while an update runs
 * are conflated into one. Written from those callers; the visits registry starts both.
 */
package app.visits

import app.sync.SyncTrigger
import kotlinx.coroutines.channels.Channel

class DoorDrawable {
    val updates: Channel<Unit> = Channel(Channel.CONFLATED)

    companion object {
        @JvmStatic
        fun processUpdate(owner: DoorDrawable, trigger: SyncTrigger) = trigger.sync()
    }
}

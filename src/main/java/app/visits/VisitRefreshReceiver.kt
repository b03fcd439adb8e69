/*
 * The broadcast the visit notifier's alarm sends (VisitNotifier.scheduleUpdates sets it for the
 * next refresh): on receipt the container's VisitNotifier refreshes its snapshot, pruning rooms
 * past their time and setting the next alarm. Written from that caller.
 */
package app.visits

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import place.psycho.prototype.PrototypeApp

class VisitRefreshReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        ((context.applicationContext as PrototypeApp).getComponent().hotelsSourceLazy.value as VisitNotifier).refresh()
    }
}

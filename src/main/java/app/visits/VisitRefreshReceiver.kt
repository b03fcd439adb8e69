/*
 * The broadcast the visit notifier's alarm sends (VisitNotifier.scheduleUpdates sets it for the
 * next refresh): on receipt the first commit's VisitRefreshJob has the container's VisitNotifier
 * refresh its snapshot (pruning rooms past their time and setting the next alarm) and finishes
 * the broadcast. Written from that caller.
 */
package app.visits

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class VisitRefreshReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        VisitRefreshJob(context, goAsync()).run()
    }
}

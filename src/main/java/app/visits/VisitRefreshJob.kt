/*
 * Refreshes visit notifications through the app's shared notifier, then always finishes the
 * broadcast's pending result, even if the refresh throws.
 */
package app.visits

import android.content.BroadcastReceiver
import android.content.Context

import place.psycho.prototype.PrototypeApp

class VisitRefreshJob(private val context: Context, private val pendingResult: BroadcastReceiver.PendingResult) {
    fun run() { try { (context.applicationContext as PrototypeApp).component.visitNotifier.value.refresh() } finally { pendingResult.finish() } }
}

/*
 * The broadcast receiver BookingUtils.observeNetworkState registers for connectivity changes:
 * on each broadcast it tells the callback whether the active network now has internet, the same
 * check observeNetworkState makes for the first state. Written from that caller.
 */
package app.cache

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import app.common.BookingUtils

class ConnectivityReceiver(
    private val callback: (Boolean) -> Any?,
    private val connectivityManager: ConnectivityManager,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        callback(with(BookingUtils) { connectivityManager.hasInternetCapability() })
    }
}

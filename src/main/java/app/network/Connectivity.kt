/*
 * Whether the device is online: the active network exists and offers internet access. ActionHolder
 * kind 17 wraps it over the system's ConnectivityManager as the check DraleVelLoader is given.
 */
package app.network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

fun isConnected(manager: ConnectivityManager): Boolean {
    val network = manager.activeNetwork ?: return false
    val capabilities = manager.getNetworkCapabilities(network) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

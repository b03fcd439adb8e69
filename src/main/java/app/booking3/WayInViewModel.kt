/*
 * Gathers the address, keys, intercom text, sign-in flag, parking keys, and an optional route and
 * Wi-Fi entry for one view.
 */
package app.booking3

data class WayInViewModel(
    val address: String,
    val addressDetails: String?,
    val keys: ArrayList<Key>,
    val intercomLabel: String?,
    val intercomCopyText: String?,
    val needsSignIn: Boolean,
    val route: Route?,
    val parking: List<Key>,
    val wifi: WiFi?,
)

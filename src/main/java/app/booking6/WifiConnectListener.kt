/*
 * Handles way-in clicks: kind 0 reports WAY_IN and shows a route dialog built from the route's
 * steps, links and share text, and any other kind helps the user join the venue Wi-Fi. The Wi-Fi
 * path reports WIFI first. On Android 11 and later it then either shows a copy dialog when a
 * button navigation bar is present, or offers the network through the add-networks settings
 * screen. If neither handles the click, it opens the general Wi-Fi settings, and if that cannot
 * start either, it shows a copy-and-paste toast.
 */
package app.booking6

import place.psycho.prototype.R

import android.app.AlertDialog
import android.content.Intent
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.booking3.WayInViewModel
import app.booking5.ChoiceClickListener
import app.geo.VisitText
import app.ui.binding.ScreenBinding
import analytics.ActionType

class WifiConnectListener(
    private val holder: ScreenBinding,
    private val callback: ((ActionType) -> Unit)?,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (holder.wayInViewModel as WayInViewModel?)?.route?.let {
                callback?.invoke(ActionType.WAY_IN)
                holder.showDialog(
                    R.string.title_route_to,
                    it.steps.map { occurrence ->
                        VisitText(occurrence, false)
                    }, it.links, it.shareText
                )
            }

            else -> (holder.wayInViewModel as WayInViewModel?)?.wifi?.let { wifiInfo ->
                val fastest = wifiInfo.fastest
                val password = wifiInfo.password?.value
                // The network name and the password must both be present, so a missing one makes
                // the click do nothing, and the WIFI event is not reported either.
                if (fastest != null && password != null) {
                    callback?.invoke(ActionType.WIFI)
                    val mapLauncher = holder.helper as MapLauncher
                    val ctx = mapLauncher.context

                    // The add-networks settings action needs API 30, so older devices go straight
                    // to the general Wi-Fi settings below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Tappable element insets are present when a button navigation bar is shown
                        val tappableInsets = ViewCompat.getRootWindowInsets(view!!)
                            ?.getInsets(WindowInsetsCompat.Type.tappableElement())

                        // Any tappable inset on the bottom, left or right counts as a button bar.
                        // In that case this dialog replaces the add-networks flow, and its Copy
                        // button hands the password to ChoiceClickListener with kind 5.
                        if (tappableInsets != null && (tappableInsets.bottom > 0 || tappableInsets.left > 0 || tappableInsets.right > 0)) {
                            AlertDialog.Builder(ctx)
                                .setTitle(R.string.connect_to_wifi)
                                .setMessage(ctx.getString(R.string.wifi_restriction_message, fastest))
                                .setNegativeButton(android.R.string.cancel, null)
                                .setPositiveButton(
                                    R.string.copy,
                                    ChoiceClickListener(mapLauncher, 5, password)
                                )
                                .show()
                            // Returning here keeps the settings screen from opening on top of the
                            // dialog.
                            return
                        }

                        try {
                            // The builder throws IllegalArgumentException for a passphrase it
                            // rejects, such as one outside 8 to 63 ASCII characters, and the catch
                            // below turns that into the settings fallback.
                            val suggestion = WifiNetworkSuggestion.Builder()
                                .setSsid(fastest)
                                .setWpa2Passphrase(password)
                                .build()
                            val intent = Intent(Settings.ACTION_WIFI_ADD_NETWORKS)
                                .putParcelableArrayListExtra(
                                    Settings.EXTRA_WIFI_NETWORK_LIST, arrayListOf(suggestion)
                                )
                            // startSafely reports whether the activity started, and only a
                            // successful start ends the handler here.
                            if (mapLauncher.startSafely(intent)) {
                                return
                            }
                        } catch (ignore: IllegalArgumentException) {
                            // Falls back to the Wi-Fi settings screen below
                        }
                    }
                    // This is reached on pre-R devices, after a rejected suggestion, or when
                    // add-networks could not start. The toast is the last resort when no settings
                    // screen opens.
                    if (!mapLauncher.startSafely(Intent(Settings.ACTION_WIFI_SETTINGS))) {
                        Toast.makeText(ctx, R.string.copy_paste, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}

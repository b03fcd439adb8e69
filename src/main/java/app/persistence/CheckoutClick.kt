/*
 * A checkout panel button that acts on a value: code 9 runs a checkout notice's action (sign in,
 * or go back to the cart to fix it), code 10 sends the diagnostics report (the device and WebView
 * lines) through the share sheet.
 */
package app.persistence

import android.content.Context
import android.content.Intent
import app.booking5.BookingHostFragment
import app.navigation.AppRoute
import app.navigation.AppScreen
import app.ui.place.CheckoutNotice
import payment.ErrorCode

class CheckoutClick(
    private val fragment: BookingHostFragment,
    private val code: Int,
    private val value: Any?,
) : () -> Unit {
    override fun invoke() {
        when (code) {
            9 -> {
                val notice = value as CheckoutNotice
                if (notice.issue.kind == ErrorCode.SIGNED_OUT) fragment.viewModel.openLogin()
                else fragment.viewModel.navigate(AppRoute(AppScreen.CART), true)
            }
            10 -> {
                val context = value as Context
                val manager = context.getSystemService("activity") as android.app.ActivityManager
                val agent = runCatching { android.webkit.WebSettings.getDefaultUserAgent(context) }.getOrNull() ?: "?"
                val text = context.getString(
                    place.psycho.prototype.R.string.diagnostics_device,
                    android.os.Build.VERSION.SDK_INT, manager.memoryClass, manager.isLowRamDevice.toString(),
                ) + "\n" + agent
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                context.startActivity(Intent.createChooser(send, context.getString(place.psycho.prototype.R.string.diagnostics_send_report)))
            }
        }
    }
}

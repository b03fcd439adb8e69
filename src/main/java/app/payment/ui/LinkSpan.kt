/*
 * Overrides URLSpan's click, so the parsed URL goes to screen.onBack instead of launching the
 * default view intent.
 */
package app.payment.ui

import android.text.style.URLSpan

/** Link span that hands taps on its URL to the screen. */
class LinkSpan(
    private val url: String,
    private val screen: PaymentSheetRenderer
) : URLSpan(url) {
    override fun onClick(widget: android.view.View) {
        screen.onBack.invoke(android.net.Uri.parse(url))
    }
}

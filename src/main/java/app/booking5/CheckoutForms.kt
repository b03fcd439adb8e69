/*
 * Values the checkout forms of the booking screen show (StateBinder's checkout panel) besides the
 * quote (an app.billing2.Receipt): the paid receipt and the diagnostics screen's WebView check.
 */
package app.booking5

import app.billing2.ReceiptItem

// A paid payment's receipt: the heading line (what was paid in all) followed by the paid lines.
data class CheckoutReceipt(val header: ReceiptItem, val lines: List<ReceiptItem>)

// The outcome of checking the WebView: the Chrome version found, or a string resource that
// explains why none was (a failure); both null while unknown.
data class WebViewCheck(val version: String?, val messageRes: Int?)

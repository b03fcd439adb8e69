/*
 * The values the checkout forms of the booking screen show (StateBinder's checkout panel): a
 * priced line, the quote for the cart, the paid receipt and the diagnostics screen's WebView check.
 */
package app.booking5

import common.Money

// One priced line of a quote or a receipt: what it is and its amount (none for a heading).
data class CheckoutLine(val title: String, val amount: Money?)

// The price the server quoted for the cart: its lines and the total to pay.
data class CheckoutQuote(val items: List<CheckoutLine>, val total: Money)

// A paid payment's receipt: the heading line (the total) followed by the paid lines.
data class CheckoutReceipt(val header: CheckoutLine, val lines: List<CheckoutLine>)

// The outcome of checking the WebView: the Chrome version found, or a string resource that
// explains why none was (a failure); both null while unknown.
data class WebViewCheck(val version: String?, val messageRes: Int?)

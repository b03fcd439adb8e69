/*
 * Payment action that opens a URL; toString prints it as Open(url=…).
 */
package app.payment

data class OpenUrl(
    val url: String,
) : PaymentAction {
    override fun toString(): String = "Open(url=$url)"
}

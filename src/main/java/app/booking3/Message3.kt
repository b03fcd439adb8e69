/*
 * An Outcome3 with text, a remedy Action, and optional amount and receiptID.
 */
package app.booking3

import app.payment.model.Action

data class Message3(val text: String, val remedy: Action, val amount: String?, val receiptID: Long?) : Outcome3 {
    /**
     * Prints under the name Message, not Message3.
     */
    override fun toString() = "Message(text=$text, remedy=$remedy, amount=$amount, receiptID=$receiptID)"
}

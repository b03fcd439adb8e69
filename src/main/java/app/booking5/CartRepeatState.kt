/*
 * Holds the state of repeating a cart add: its rule, checking and adding flags, a proposed add,
 * the result summary, a failure and a message.
 */
package app.booking5

import app.booking4.RepeatRule
import app.cart3.AddSummary
import app.cart3.ValidAdd
import app.failures.CartException

data class CartRepeatState(
    val rule: RepeatRule = RepeatRule(),
    val checking: Boolean = false,
    val adding: Boolean = false,
    val proposal: ValidAdd? = null,
    val done: AddSummary? = null,
    val failure: CartException? = null,
    val message: Int? = null,
)

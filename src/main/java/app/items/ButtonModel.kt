/*
 * A button offering another slot for a cart line that can't be booked as it is: the alternative
 * that a tap swaps the line to.
 */
package app.items

import app.cart.Alternative

data class ButtonModel(val alternative: Alternative)

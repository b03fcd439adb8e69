/*
 * An equipment offer of a cart line (the cart equipment dialog's rows): the equipment that a tap
 * adds to the line.
 */
package app.items

import app.cart.CartEquipment

data class ActionItem(val equipment: CartEquipment)

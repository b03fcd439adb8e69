/*
 * What the paid summary offers to add to the cart next: its label ("Add <label> to the cart") and
 * the room whose page the link opens, where the user picks the slot.
 */
package app.payment.model

data class CartOffer(val label: String, val roomId: Int)

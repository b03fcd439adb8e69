/*
 * A checkout of a selection for an order, as StateCoroutine kind 3 dispatches it to the view
 * model: the selection to check out and the id of the order it goes with.
 */
package app.booking5

data class Checkout(val selection: Selection, val orderId: String) {
    companion object {
        fun from(selection: Selection, orderId: String): Checkout = Checkout(selection, orderId)
    }
}

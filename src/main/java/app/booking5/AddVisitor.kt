/*
 * The cart edit of a repeated add (NetworkRequest kind 1): over the stored cart it adds a copy of
 * the source line for each open repeat and counts the ones the cart took. When the cart is no
 * longer the one the add was checked against, nothing is added and the add is marked skipped.
 */
package app.booking5

import app.booking4.SelectionResult
import app.cart.Cart
import app.cart.CartItem
import app.cart3.CartItemLoader
import app.cart3.ValidAdd
import java.util.UUID
import kotlin.jvm.internal.Ref

class AddVisitor(
    private val skipped: Ref.BooleanRef,
    private val proposal: ValidAdd,
    private val open: List<SelectionResult>,
    private val added: Ref.IntRef,
    private val source: CartItem,
    // The loader the proposal came from; the edit itself works on the cart it is given.
    private val loader: CartItemLoader,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        val cart = value as Cart
        if (cart != proposal.snapshot) {
            skipped.element = true
            return cart
        }
        var next = cart
        for (repeat in open) {
            val before = next
            // A repeat whose slot is already in the cart gives the same cart back and isn't counted.
            next = next.addItem(source.place, repeat.selection, source.carPlate, source.equipment, UUID.randomUUID())
            if (next !== before) added.element++
        }
        return next
    }
}

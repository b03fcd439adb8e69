/*
 * Asks the cart item loader for an entitlement key, using the cart item's id and the identity's
 * provider id.
 */
package app.booking5

import app.cart.CartItem

internal class ServiceFetch(
    private val session: BookingViewModel,
    private val request: CartItem,
    private val identity: CartRepeatState,
) {
    suspend operator fun invoke(): Any? = session.components.services().cartItemLoader
        .resolveItem(request.id, identity.rule)
}

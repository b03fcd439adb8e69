/*
 * Builds a state binder from the booking id, request and payload and passes it to the cart
 * planner's store rule.
 */
package app.booking5

import app.cart.Cart
import app.persistence.StateBinder
import java.util.UUID

class BookingRequest(
    private val viewModel: AppViewModel,
    private val bookingId: UUID,
    private val request: RequestId,
    private val payload: SlotAvailability,
) {
    suspend fun send() = with(viewModel.container.cartPlanner()) {
        store.updateCart { StateBinder(this@with, payload, bookingId, request, 10)(this) as Cart }
    }
}

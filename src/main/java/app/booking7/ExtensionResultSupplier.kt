/*
 * Adds each ticket kind to the cart inside one updateCart transformation, then returns the updated
 * cart with counts of tickets inserted and tickets already present.
 */
package app.booking7

import app.cart.ItemKind
import java.util.UUID

internal class ExtensionResultSupplier(
    private val service: CartAdder,
    private val bookingId: Int,
    private val tickets: List<ItemKind>,
    private val durationDays: Int,
) : () -> Added {
    override fun invoke(): Added {
        var inserted = 0
        var existing = 0
        val updated = service.cart.updateCart {
            var next = this
            tickets.forEach { kind ->
                val result = next.addItem(durationDays, kind, null, emptyList(), UUID.randomUUID())
                // When addItem returns a cart equal to the one before, the ticket counts as
                // existing, and any other result counts as inserted; each attempt gets a fresh
                // UUID.
                if (result == next) existing++ else inserted++
                next = result
            }
            next
        }
        return Added(
            cart = updated,
            added = inserted,
            alreadyInCart = existing,
            conflicting = bookingId,
        )
    }
}

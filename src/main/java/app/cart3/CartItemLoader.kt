/*
 * Looks up a basket line by id and rejects it when the repeat rule flags its start time. Otherwise
 * it pairs the line and the cart snapshot with the repeat check from the token flow.
 */
package app.cart3

import app.booking4.RepeatRule
import app.container.AuthTokenListener
import app.persistence.PaymentStateStore
import java.util.UUID

/**
 * Resolves one basket line into everything an edit needs.
 *
 * A line for which [RepeatRule] reports a problem is rejected.
 */
class CartItemLoader(
    val cart: PaymentStateStore,
    private val service: AuthTokenListener,
) {
    suspend fun resolveItem(id: UUID, rules: RepeatRule): AddCheck {
        val snapshot = cart.updateCart { this }
        // An unknown id returns ItemNotFound before any rule is checked.
        val source = snapshot.items.firstOrNull { it.id == id } ?: return ItemNotFound
        // A non-null result from nextOccurrence is itself the rejection and is wrapped in Invalid.
        rules.nextOccurrence(source.selection.startMillis)?.let { return Invalid(it) }
        // The line's own selection, place, plate and equipment feed the flow, together with the
        // whole snapshot.
        val dates = service.runTokenFlow(
            selection = source.selection,
            place = source.place,
            rules = rules,
            snapshot = snapshot,
            carPlate = source.carPlate,
            equipment = source.equipment,
        )
        return ValidAdd(source, snapshot, dates)
    }
}

/*
 * Adds one item to the stored basket and reports the outcome. The item's client place is mapped to
 * a server place first. The store's cart update then merges the line under a fresh id. Whether
 * that id appears in the returned cart decides between Added and AlreadyInCart, and only Added is
 * reported to analytics.
 */
package app.cart3

import analytics.AnalyticsTracker
import app.cart.CartEquipment
import app.event.AddedEvent
import app.cart.ItemKind
import app.persistence.PaymentStateStore
import java.util.UUID

class CartAdder(
    private val store: PaymentStateStore,
    /** Client place id → server place id; null when it isn't known. */
    private val placeOf: (Int) -> Int?,
    private val activity: AnalyticsTracker,
) {
    /**
     * Adds [item] with [equipment] to the basket.
     *
     * If the basket doesn't take the new line, nothing is added and
     * [AlreadyInCart] carries the basket to show. Returns [UnknownPlace]
     * while [placeOf] has no server place for the item.
     */
    fun addToCart(
        item: ItemKind,
        equipment: List<CartEquipment>,
    ): AddResult {
        val placeId = item.room
        // An unmapped place returns before the store is touched, so nothing is written or tracked.
        val serverPlace = placeOf(placeId) ?: return UnknownPlace
        // A fresh id lets the code check afterwards whether merge kept the new line.
        val itemId = UUID.randomUUID()
        val cart = store.updateCart {
            addItem(
                place = serverPlace,
                selection = item,
                seats = null,
                equipment = equipment,
                id = itemId,
            )
        }
        // Example: if a two-line basket takes the line, it comes back with three items including
        // itemId, so added is true and groupSize is 3.
        val added = cart.items.any { it.id == itemId }
        return if (added) {
            // Only a real add is tracked.
            activity.onEvent(AddedEvent(placeId = placeId, groupSize = cart.items.size))
            Added(cart)
        } else {
            AlreadyInCart(cart)
        }
    }
}

/*
 * Changes and describes basket lines using pricing reviews, room lookups and the equipment
 * catalog. A swap has the pricing service review the cart and checks that the requested
 * alternative is offered for an unbookable line. It writes the change only if the stored cart
 * still equals the reviewed one. Related offers and plans come from the line's room and the
 * catalog, and both may be unknown.
 */
package app.cart3

import app.booking4.AvailableUntil
import app.booking4.Choice
import app.booking4.EquipmentCatalog
import app.booking4.ItemBuilder
import app.cart.Alternative
import app.cart.Cart
import app.cart.CartItem
import app.errors.ConflictException
import app.geo.Room
import app.persistence.PaymentStateStore
import java.util.UUID

class CartPlanner(
    val store: PaymentStateStore,
    private val pricing: PricingApi,
    /** Client place id → room; null when it isn't known. */
    private val roomOf: (Int) -> Room?,
) {
    /**
     * Swaps line [id] of [cart] to [alt] when the review of [cart] has the
     * line unbookable and offers [alt] for it. The line keeps its id and
     * car plate and loses its equipment.
     *
     * Returns the stored cart, or [cart] as it was.
     */
    @Throws(ConflictException::class)
    suspend fun swapToAlternative(cart: Cart, id: UUID, alt: Alternative): Cart {
        // An empty cart skips the pricing call, so review stays null and the cart comes back
        // unchanged.
        val review = if (cart.items.isEmpty()) null else pricing.reviewCart(cart)
        if (review != null && !review.isBookable(id)) {
            // A line with no entry in alternatives gets an empty list, so no alt can match it.
            val offered = review.alternatives[id] ?: emptyList()
            // The alt must equal one of the offered alternatives; any other alt leaves the cart as
            // it was.
            if (alt in offered) {
                // The alt's own place is preferred, then the placeId of the room for its client
                // place. If neither exists, the cart is returned unswapped.
                val place = alt.place ?: roomOf(alt.selection.room)?.placeId ?: return cart
                // Only rewrite the basket if nobody changed it meanwhile.
                return store.updateCart {
                    val current = this
                    if (current == cart) {
                        // Mapping keeps the order and every other line; only the line with the
                        // matching id is replaced.
                        Cart(current.items.map { line ->
                            if (line.id == id) {
                                CartItem(
                                    place = place,
                                    selection = alt.selection,
                                    carPlate = line.carPlate,
                                    equipment = emptyList(),
                                    id = id,
                                )
                            } else {
                                line
                            }
                        })
                    } else {
                        // The basket changed since the review, so it is stored as is, and this
                        // newer cart is returned instead of the cart passed in.
                        current
                    }
                }
            }
        }
        // Reached when the line is bookable, the alt isn't offered, or the cart is empty.
        return cart
    }

    /**
     * Choices of every item at [item]'s room that is [AvailableUntil] at the
     * line's start; empty while the room or [catalog] isn't known.
     */
    fun findRelatedOffers(item: CartItem, catalog: EquipmentCatalog?): List<Choice> {
        val room = roomOf(item.selection.room)
        // Without both a room and a catalog there is nothing to build offers from.
        if (catalog == null || room == null) return emptyList()
        // Items are built at the line's start time against the current clock with no place holds.
        // Only items with AvailableUntil status contribute, and all their choices are flattened
        // into one list.
        return ItemBuilder.buildItems(
            start = item.selection.startMillis,
            room = room,
            equipment = emptyMap(),
            now = System.currentTimeMillis(),
            prices = catalog,
        ).filter { it.status is AvailableUntil }.flatMap { it.choices }
    }

    /**
     * Builds the plan for [item]: each picked equipment resolved to a
     * concrete [Choice] (title from the catalog, else the picked type), the
     * related offers not yet picked, and whether a massage table is picked.
     */
    fun buildPlan(item: CartItem, catalog: EquipmentCatalog?): CartPlan {
        // Offers are computed once and filtered below against the picked equipment.
        val offers = findRelatedOffers(item, catalog)
        return CartPlan(
            equipment = item.equipment.map { picked ->
                val title = catalog
                    ?.kinds?.find { it.id == picked.kind }
                    ?.types?.find { it.id == picked.type }
                    ?.title
                    ?: picked.type
                // When the catalog is null or lacks the kind or type, the title falls back to
                // picked.type. For example, an unknown type id becomes its own title.
                ItemBuilder.buildItem(picked, title, item.place, catalog)
            },
            relatedOffers = offers.filter { it.equipment !in item.equipment },
            hasMassage = item.equipment.any { it.kind == "massageTable" },
        )
    }
}

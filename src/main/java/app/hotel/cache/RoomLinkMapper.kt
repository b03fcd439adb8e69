/*
 * Casts owner, target and the argument according to kind, so each kind needs matching argument
 * types or the cast throws. The two cart kinds never change the given cart. They build a new Cart
 * by mapping its items and replace only the item whose id equals owner, so a cart with no such
 * item comes back with the same items.
 */
package app.hotel.cache

import java.net.URI
import java.net.URISyntaxException
import java.util.UUID
import app.booking4.BookingDraleVel
import app.cart.Cart
import app.cart.CartEquipment

/**
 * Function with three uses, picked by [kind].
 *
 * Kind 0 takes a link match. When its target is a room path on the site, the
 * path is collected into [target] and the link text is dropped. Otherwise the
 * match is kept as it is.
 *
 * Kind 1 adds the equipment in [target] to the cart item with the id [owner].
 *
 * Any other kind sets the trimmed plate in [target] on that cart item. A blank
 * plate clears it.
 */
class RoomLinkMapper(
    val owner: Any,
    val kind: Int,
    val target: Any,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val match = p1 as MatchResult
                // Group 1 of the match is read as the link target, so the regex that produced the
                // match must have at least one group.
                val href = match.groupValues[1]
                val route = with(owner as HotelInfoCache) {
                    val uri =
                        try {
                            URI(href)
                        } catch (_: URISyntaxException) {
                            null
                        }
                    if (uri == null ||
                        (uri.isAbsolute && (uri.scheme != "https" || uri.host != "site.example")) ||
                        (uri.rawAuthority != null && uri.host != "site.example")
                    ) {
                        null
                    } else {
                        // The path only has to contain a match of roomPathRegex somewhere, not
                        // match it whole; query and fragment are not looked at.
                        uri.path?.takeIf { HotelInfoCache.roomPathRegex.containsMatchIn(it) }
                    }
                }
                if (route == null) return match.value
                (target as MutableList<BookingDraleVel>) += BookingDraleVel(route, null)
                return ""
            }

            1 -> {
                val cart = p1 as Cart
                val cartItemId = owner as UUID
                val equipment = target as CartEquipment
                return Cart(
                    items =
                        cart.items.map { item ->
                            if (item.id ==
                                cartItemId
                            ) {
                                // The new equipment is joined to the item's existing equipment
                                // with plus, and every other field of the item is copied
                                // unchanged.
                                item.copy(
                                    equipment = item.equipment + equipment,
                                )
                            } else {
                                item
                            }
                        },
                )
            }

            else -> {
                val cart = p1 as Cart
                val cartItemId = owner as UUID
                val updatedPlate =
                    (target as String).trim().takeIf { string ->
                        string.isNotEmpty()
                    }
                return Cart(
                    items =
                        cart.items.map {
                            if (it.id ==
                                cartItemId
                            ) {
                                it.copy(carPlate = updatedPlate)
                            } else {
                                it
                            }
                        },
                )
            }
        }
    }
}

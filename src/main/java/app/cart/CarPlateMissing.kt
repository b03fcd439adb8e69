/*
 * Carries only the UUID of the cart item it refers to.
 */
package app.cart

import java.util.UUID

data class CarPlateMissing(
    val id: UUID
)

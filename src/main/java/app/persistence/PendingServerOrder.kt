/*
 * A checkout order paired with a string id, serializable with kotlinx.serialization.
 */
package app.persistence

import app.booking5.CheckoutOrder
import kotlinx.serialization.Serializable

@Serializable
data class PendingServerOrder(val id: String, val order: CheckoutOrder) {
    // The order's summary as a ready checkout reads its id (StateCoroutine kind 3).
    fun summary(): PendingServerOrder = this
}

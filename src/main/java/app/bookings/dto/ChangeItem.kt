/*
 * One line item of a change, with price and quantity kept as raw JSON primitives that both default
 * to null.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

@Serializable(ChangeItemSerializer::class)
data class ChangeItem(val price: JsonPrimitive? = null, val quantity: JsonPrimitive? = null) {
    override fun toString() = "Item(price=$price, quantity=$quantity)"
}

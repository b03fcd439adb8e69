/*
 * Serializable receipt line whose name, price and quantity must be present when decoding, while
 * hours or points payments, VAT, type, room and intervals default to null.
 */
package app.receipt

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("place.psycho.prototype.adapters.gateways.pricing.ReceiptDTO.Item")
data class Item(
    val name: String,
    val price: JsonPrimitive,
    val quantity: JsonPrimitive,
    val paidByHours: JsonPrimitive? = null,
    val paidByPoints: JsonPrimitive? = null,
    val vat: JsonPrimitive? = null,
    val type: String? = null,
    val room: JsonPrimitive? = null,
    val intervals: List<Interval>? = null
)

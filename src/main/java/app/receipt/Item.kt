/*
 * Serializable receipt line whose name, price and quantity must be present when decoding, while
 * hours or points payments, VAT, type, room and intervals default to null.
 */
package app.receipt

import app.model3.C_2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("place.psycho.prototype.adapters.gateways.pricing.ReceiptDTO.Item")
data class Item(
    val name: String,
    val price: C_2,
    val quantity: C_2,
    val paidByHours: C_2? = null,
    val paidByPoints: C_2? = null,
    val vat: C_2? = null,
    val type: String? = null,
    val room: C_2? = null,
    val intervals: List<Interval>? = null
)

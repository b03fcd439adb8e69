/*
 * One invoice line held in InvoiceDTO.items, with every field optional.
 */
package app.serialization

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name replaces the class name in its descriptor.
 */
@Serializable
@SerialName("place.psycho.prototype.adapters.gateways.billing.InvoiceDTO.Item")
data class Item(
    val name: String? = null,
    val price: JsonPrimitive? = null,
    val quantity: JsonPrimitive? = null,
    val paidByHours: JsonPrimitive? = null,
    val paidByPoints: JsonPrimitive? = null,
    val vat: JsonPrimitive? = null
)

/*
 * One invoice line held in InvoiceDTO.items, with every field optional.
 */
package app.serialization

import app.model3.C_2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name replaces the class name in its descriptor.
 */
@Serializable
@SerialName("place.psycho.prototype.adapters.gateways.billing.InvoiceDTO.Item")
data class Item(
    val name: String? = null,
    val price: C_2? = null,
    val quantity: C_2? = null,
    val paidByHours: C_2? = null,
    val paidByPoints: C_2? = null,
    val vat: C_2? = null
)

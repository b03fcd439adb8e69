/*
 * Holds an invoice with its Item lines and BatchDTO entries as a serializable class.
 */
package app.serialization

import app.receipt.Batch as BatchDTO
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id lacks a default, so decoding fails when it is absent.
 */
@Serializable
@SerialName("place.psycho.prototype.adapters.gateways.billing.InvoiceDTO")
data class InvoiceDTO(
    val id: Long,
    val date: String? = null,
    val description: String? = null,
    val items: List<Item>? = null,
    val paid: JsonPrimitive? = null,
    val canceled: JsonPrimitive? = null,
    val mandatory: JsonPrimitive? = null,
    val bonusPointsList: List<BatchDTO>? = null
)

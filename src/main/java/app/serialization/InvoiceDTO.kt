/*
 * Holds an invoice with its Item lines and BatchDTO entries as a serializable class.
 */
package app.serialization

import app.receipt.Batch as BatchDTO
import app.model3.C_2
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
    val paid: C_2? = null,
    val canceled: C_2? = null,
    val mandatory: C_2? = null,
    val bonusPointsList: List<BatchDTO>? = null
)

/*
 * Holds a fiscal receipt record as a serializable data class with nullable properties.
 */
package app.serialization

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding succeed when any key is absent.
 */
@Serializable
@SerialName("place.psycho.prototype.adapters.gateways.billing.FiscalDTO")
data class FiscalDTO(
    val uuid: String? = null,
    val checkType: String? = null,
    val paymentMethod: String? = null,
    val sum: JsonPrimitive? = null,
    val fnDocMark: JsonPrimitive? = null,
    val fiscalDate: String? = null,
    val date: String? = null
)

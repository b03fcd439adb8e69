/*
 * Holds a fiscal receipt record as a serializable data class with nullable properties.
 */
package app.serialization

import app.model3.C_2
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
    val sum: C_2? = null,
    val fnDocMark: C_2? = null,
    val fiscalDate: String? = null,
    val date: String? = null
)

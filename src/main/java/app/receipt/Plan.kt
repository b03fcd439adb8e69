/*
 * Serializable receipt plan with a sum and a type, both required when decoding.
 */
package app.receipt

import app.model3.C_2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("place.psycho.prototype.adapters.gateways.pricing.ReceiptDTO.Plan")
data class Plan(val sum: C_2, val type: String) {
    internal companion object
}

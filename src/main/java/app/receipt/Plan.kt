/*
 * Serializable receipt plan with a sum and a type, both required when decoding.
 */
package app.receipt

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("place.psycho.prototype.adapters.gateways.pricing.ReceiptDTO.Plan")
data class Plan(val sum: JsonPrimitive, val type: String) {
    internal companion object
}

/*
 * Serializable pair of optional start and end values that Item uses to list its intervals.
 */
package app.receipt

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("place.psycho.prototype.adapters.gateways.pricing.ReceiptDTO.Interval")
data class Interval(val start: JsonPrimitive? = null, val end: JsonPrimitive? = null) {
    internal companion object
}

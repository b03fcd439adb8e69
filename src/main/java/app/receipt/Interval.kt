/*
 * Serializable pair of optional start and end values that Item uses to list its intervals.
 */
package app.receipt

import app.model3.C_2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("place.psycho.prototype.adapters.gateways.pricing.ReceiptDTO.Interval")
data class Interval(val start: C_2? = null, val end: C_2? = null) {
    internal companion object
}

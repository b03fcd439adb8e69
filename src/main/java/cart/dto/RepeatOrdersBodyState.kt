/*
 * Holds the repeat count, interval range and interval type of a repeated order, serialized through
 * RepeatOrdersBodyStateSerializer and printed by toString as State(...).
 */
package cart.dto

import kotlinx.serialization.Serializable

@Serializable(RepeatOrdersBodyStateSerializer::class)
data class RepeatOrdersBodyState(
    val repeatCount: Int,
    val intervalRange: Int,
    val intervalType: String
) {
    override fun toString(): String =
        "State(repeatCount=$repeatCount, intervalRange=$intervalRange, intervalType=$intervalType)"

    companion object
}

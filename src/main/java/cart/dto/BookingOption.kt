/*
 * The repeat-orders reply (RepeatOrdersDTO): the orders made and the conflicts that kept some
 * repeats from being made. RepeatOrdersDTOSerializer reads and writes it with childSerializers.
 */
package cart.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = RepeatOrdersDTOSerializer::class)
data class BookingOption(
    val orders: List<RepeatOrdersBody>,
    val conflicts: List<CutoffRule> = emptyList(),
) {
    companion object {
        /** The list serializers of orders and conflicts, in the descriptor's index order. */
        @JvmField
        val childSerializers: Array<KSerializer<*>?> = arrayOf(
            ListSerializer(RepeatOrdersBodySerializer),
            ListSerializer(RepeatOrdersConflictSerializer),
        )
    }
}

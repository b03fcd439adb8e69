/*
 * Pairs a target cart query with repeat settings and a list of further queries, serialized through
 * RepeatOrdersBodySerializer.
 */
package cart.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(RepeatOrdersBodySerializer::class)
data class RepeatOrdersBody(
    val target: CartQueryDTO,
    val repeatState: RepeatOrdersBodyState,
    val queries: List<CartQueryDTO>
) {
    companion object {
        /**
         * Only index 2, the list of queries, has a serializer here, and RepeatOrdersBodySerializer
         * dereferences it with !!.
         */
        val childSerializers by lazy {
            arrayOf<KSerializer<*>?>(
                null,
                null,
                ListSerializer(CartQueryDTOSerializer)
            )
        }
    }
}

/*
 * Request body for a checkout: the cart queries plus a payment method name.
 */
package app.payment3

import cart.dto.CartQueryDTO
import cart.dto.CartQueryDTOSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(with = CheckoutBodySerializer::class)
data class CheckoutBody(val queries: List<CartQueryDTO>, val method: String) {
    /**
     * An ArrayList argument selects this constructor, which sets method to "moneta". Other List
     * types must pass method explicitly.
     */
    constructor(queries: ArrayList<CartQueryDTO>) : this(queries, "moneta")

    companion object {
        val childSerializers: Array<KSerializer<*>?> = arrayOf(ListSerializer(CartQueryDTOSerializer), null)
    }
}

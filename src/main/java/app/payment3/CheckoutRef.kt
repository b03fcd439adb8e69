/*
 * Holds a checkout reference, a numeric id plus an optional code, encoded by
 * CheckoutRefSerializer.
 */
package app.payment3

import kotlinx.serialization.Serializable

@Serializable(with = CheckoutRefSerializer::class)
data class CheckoutRef(
    val id: Long,
    val code: String? = null,
) {
    // Printed under the nested type's short name, as in its serial name.
    override fun toString(): String = "Ref(id=$id, code=$code)"
}

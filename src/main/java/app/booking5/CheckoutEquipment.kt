/*
 * A serializable value that holds an equipment kind and type as two strings.
 */
package app.booking5

import kotlinx.serialization.Serializable

@Serializable
data class CheckoutEquipment(
    val kind: String,
    val type: String,
)

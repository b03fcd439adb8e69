/*
 * Holds a kind and a type string for one piece of equipment in a cart query; toString prints it as
 * Equipment(kind=..., type=...).
 */
package cart.dto

import kotlinx.serialization.Serializable

@Serializable(CartQueryEquipmentSerializer::class)
data class CartQueryEquipment(val kind: String, val type: String) {
    override fun toString(): String = "Equipment(kind=$kind, type=$type)"

    companion object
}

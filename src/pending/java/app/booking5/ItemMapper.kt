/*
 * Holds the equipment id and name shown at checkout, built from a cart item record and serialized
 * with a dedicated serializer.
 */
package app.booking5

import app.cart.CartItemRecord
import kotlinx.serialization.KSerializer
import util.EquipmentId

data class CheckoutEquipment(internal val id: EquipmentId,
        val name: String) {

    companion object {
        /** Builds a [CheckoutEquipment] from a cart item. */
        fun fromRecord(item: CartItemRecord) =
                CheckoutEquipment(id = item.equipmentId, name = item.equipmentName)

        /**
         * Always returns the same serializer object.
         */
        fun serializer(): KSerializer<CheckoutEquipment> = CheckoutEquipmentSerializer
    }
}

/*
 * Holds the equipment id and name shown at checkout; fromRecord maps a cart item's equipment to the
 * CheckoutEquipment a checkout order lists, serialized with CheckoutEquipment's serializer.
 */
package app.booking5

import app.cart.CartEquipment
import kotlinx.serialization.KSerializer
import util.EquipmentId

data class ItemMapper(internal val id: EquipmentId,
        val name: String) {

    companion object {
        /** Builds a [CheckoutEquipment] from a cart item's equipment. */
        fun fromRecord(item: CartEquipment) =
                CheckoutEquipment(kind = item.kind, type = item.type)

        /**
         * Always returns the same serializer object.
         */
        fun serializer(): KSerializer<CheckoutEquipment> = CheckoutEquipment.serializer()
    }
}

/*
 * Carries one cart query as plain numbers plus an equipment list and an optional parking code,
 * serialized through CartQueryDTOSerializer; fromSlot builds it from a schedule slot.
 */
package cart.dto

import app.cart.CartEquipment
import app.schedule.ItemKind
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(CartQueryDTOSerializer::class)
data class CartQueryDTO(
    val start: Long,
    val duration: Int,
    val room: Int,
    val persons: Int,
    val position: Int,
    val placeId: Int,
    val stuff: List<CartQueryEquipment>,
    val parkingCode: String?
) {
    companion object {
        /**
         * Per-element serializers, indexed like the descriptor. Only index 6 is non-null, and both
         * serializer methods dereference that entry with !!, so it must stay set.
         */
        val childSerializers by lazy {
            arrayOf<KSerializer<*>?>(
                null,
                null,
                null,
                null,
                null,
                null,
                ListSerializer(CartQueryEquipmentSerializer),
                null
            )
        }

        /**
         * Divides startMillis by 1000 with integer truncation, so 90500 becomes 90. slotCategory
         * goes into position, and each equipment entry keeps only its kind and type.
         */
        fun fromSlot(
            slot: ItemKind,
            placeId: Int,
            slotCategory: Int,
            parkingCode: String?,
            equipment: List<CartEquipment>
        ) = CartQueryDTO(
            slot.startMillis / 1000,
            slot.duration,
            slot.room,
            slot.persons,
            slotCategory,
            placeId,
            equipment.map { CartQueryEquipment(it.kind, it.type) },
            parkingCode
        )
    }
}

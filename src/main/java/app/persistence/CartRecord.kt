/*
 * Persisted form of a cart item, with defaults matching the serializer's optional fields.
 */
package app.persistence

import app.cart.CartEquipment
import app.cart.CartItem
import app.cart.ItemKind
import kotlinx.serialization.Serializable
import java.util.UUID

@Serializable(with = CartRecordSerializer::class)
data class CartRecord(
    val id: String,
    val room: Int,
    val place: Int,
    val start: Long,
    val duration: Int,
    val persons: Int,
    val carPlate: String? = null,
    val equipment: List<EquipmentRecord> = emptyList()
) {
  /**
   * Any exception while rebuilding the item yields null instead of propagating. For example,
   * UUID.fromString rejecting an id like "abc" maps the record to null.
   */
  fun toDomain(): CartItem? = runCatching {
    CartItem(
        place = place,
        selection = ItemKind(
            room = room,
            startMillis = start,
            duration = duration,
            persons = persons
        ),
        carPlate = carPlate,
        equipment = equipment.map {
          CartEquipment(
              kind = it.kind,
              type = it.type
          )
        },
        id = UUID.fromString(id)
    )
  }.getOrNull()
}

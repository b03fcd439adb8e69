/*
 * Converts a CartItem into its persisted CartRecord by flattening the selection fields and copying
 * the equipment entries, and exposes the record's serializer.
 */
package app.persistence

import app.cart.CartItem
import kotlinx.serialization.KSerializer

object CartRecordMapper {
  fun toRecord(item: CartItem): CartRecord {
    val selection = item.selection
    return CartRecord(
        id = item.id.toString(),
        room = selection.room,
        place = item.place,
        start = selection.startMillis,
        duration = selection.duration,
        persons = selection.persons,
        carPlate = item.carPlate,
        equipment = item.equipment.map {
          // Each equipment entry keeps only its kind and type.
          EquipmentRecord(
              kind = it.kind,
              type = it.type
          )
        }
    )
  }

  fun serializer(): KSerializer<CartRecord> = CartRecordSerializer
}

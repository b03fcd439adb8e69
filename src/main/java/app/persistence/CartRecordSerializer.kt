/*
 * Custom kotlinx serializer for CartRecord that treats carPlate and equipment as optional elements
 * and the six booking fields as required. On encode, the optional pair is written only when it
 * differs from its default or the format asks for defaults. On decode, absent optional fields fall
 * back to null and an empty list. Any missing required field raises MissingFieldException naming
 * that field. Element indices 0 to 7 must stay in the same order across the descriptor, serialize
 * and deserialize.
 */
package app.persistence

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

@OptIn(ExperimentalSerializationApi::class)
object CartRecordSerializer : KSerializer<CartRecord> {
  /**
   * Built once and shared by the descriptor, encode and decode paths for the equipment list.
   */
  private val equipmentSerializer = ListSerializer(EquipmentRecord.serializer())

  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("place.psycho.prototype.adapters.persistence.CartRecord") {
    element<String>("id")
    element<Int>("room")
    element<Int>("place")
    element<Long>("start")
    element<Int>("duration")
    element<Int>("persons")
    // Marked optional so that input without these keys still decodes.
    element<String?>("carPlate", isOptional = true)
    element("equipment", equipmentSerializer.descriptor, annotations = emptyList(), isOptional = true)
  }

  override fun serialize(encoder: Encoder, value: CartRecord) = encoder.encodeStructure(descriptor) {
    encodeStringElement(descriptor, 0, value.id)
    encodeIntElement(descriptor, 1, value.room)
    encodeIntElement(descriptor, 2, value.place)
    encodeLongElement(descriptor, 3, value.start)
    encodeIntElement(descriptor, 4, value.duration)
    encodeIntElement(descriptor, 5, value.persons)
    // With a format that skips defaults, a null carPlate leaves the key out entirely rather than
    // writing null.
    if (shouldEncodeElementDefault(descriptor, 6) || value.carPlate != null) {
      encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.carPlate)
    }
    // This uses list equality, so an empty list is omitted while a list holding one
    // EquipmentRecord is written.
    if (shouldEncodeElementDefault(descriptor, 7) || value.equipment != emptyList<EquipmentRecord>()) {
      encodeSerializableElement(descriptor, 7, equipmentSerializer, value.equipment)
    }
  }

  override fun deserialize(decoder: Decoder): CartRecord = decoder.decodeStructure(descriptor) {
    var id: String? = null
    var room: Int? = null
    var place: Int? = null
    var start: Long? = null
    var duration: Int? = null
    var persons: Int? = null
    var carPlate: String? = null
    var equipment: List<EquipmentRecord>? = null
    while (true) {
      when (val index = decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> break
        0 -> id = decodeStringElement(descriptor, 0)
        1 -> room = decodeIntElement(descriptor, 1)
        2 -> place = decodeIntElement(descriptor, 2)
        3 -> start = decodeLongElement(descriptor, 3)
        4 -> duration = decodeIntElement(descriptor, 4)
        5 -> persons = decodeIntElement(descriptor, 5)
        6 -> carPlate = decodeNullableSerializableElement(descriptor, 6, String.serializer(), carPlate)
        7 -> equipment = decodeSerializableElement(descriptor, 7, equipmentSerializer, equipment)
        else -> throw SerializationException("An unknown field for index $index")
      }
    }
    // Input with id, room, place, start and duration but no persons throws MissingFieldException
    // for persons before any CartRecord is built. A missing carPlate becomes null and missing
    // equipment becomes an empty list.
    CartRecord(
        id = id ?: throw MissingFieldException("id", descriptor.serialName),
        room = room ?: throw MissingFieldException("room", descriptor.serialName),
        place = place ?: throw MissingFieldException("place", descriptor.serialName),
        start = start ?: throw MissingFieldException("start", descriptor.serialName),
        duration = duration ?: throw MissingFieldException("duration", descriptor.serialName),
        persons = persons ?: throw MissingFieldException("persons", descriptor.serialName),
        carPlate = carPlate,
        equipment = equipment ?: emptyList()
    )
  }
}

/*
 * Converts ScheduleIntervalDTO to and from an eleven-element structure in which start, duration
 * and roomId are required and the other eight are optional and nullable. Element positions in the
 * descriptor, childSerializers, the deserialize branches and the serialize calls must stay
 * aligned, because each is addressed by the same index. Decoding collects values into locals and a
 * bitmask, then checks the three required bits before building the DTO. Encoding always writes the
 * required elements, and writes each optional one only when it is non-null or the format asks for
 * defaults.
 */
package app.schedule3

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonPrimitive

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object ScheduleIntervalDTOSerializer : GeneratedSerializer<ScheduleIntervalDTO> {
  /**
   * Only start, duration and roomId are marked non-optional, which is why the missing-field check
   * uses mask 7, covering bits 0 to 2.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.schedule" + ".ScheduleIntervalDTO", this, 11).apply {
    addElement("start", isOptional = false)
    addElement("duration", isOptional = false)
    addElement("roomId", isOptional = false)
    addElement("id", isOptional = true)
    addElement("isOwned", isOptional = true)
    addElement("canceled", isOptional = true)
    addElement("owner", isOptional = true)
    addElement("code", isOptional = true)
    addElement("comment", isOptional = true)
    addElement("persons", isOptional = true)
    addElement("stuff", isOptional = true)
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    val fields = ScheduleIntervalDTO.childSerializers
    // The order must follow the descriptor. Index 10 is the only entry read from
    // ScheduleIntervalDTO.childSerializers, because its other slots are null.
    return arrayOf(String.serializer(), Int.serializer(), Int.serializer(), Long.serializer().nullable, JsonPrimitive.serializer().nullable, JsonPrimitive.serializer().nullable, String.serializer().nullable, JsonPrimitive.serializer().nullable, String.serializer().nullable, JsonPrimitive.serializer().nullable, (fields[10] as KSerializer<List<Stuff>>).nullable)
  }

  override fun deserialize(decoder: Decoder): ScheduleIntervalDTO = decoder.decodeStructure(descriptor) {
    val fields = ScheduleIntervalDTO.childSerializers
    var start: String? = null
    // The zeros for duration and roomId are placeholders only: if either key never arrives, the
    // required-field check throws before the DTO is built.
    var duration = 0
    var roomId = 0
    var id: Long? = null
    var isOwned: JsonPrimitive? = null
    var canceled: JsonPrimitive? = null
    var owner: String? = null
    var code: JsonPrimitive? = null
    var comment: String? = null
    var persons: JsonPrimitive? = null
    var stuff: List<Stuff>? = null
    // one bit per decoded element
    var seen = 0
    decodeLoop@ while (true) {
      // An index of -1 is the decoder's end-of-structure signal, and any index outside 0..10 is
      // rejected.
      when (val index = decodeElementIndex(descriptor)) {
        0 -> {
          start = decodeStringElement(descriptor, 0)
          seen = seen or 1
        }
        1 -> {
          duration = decodeIntElement(descriptor, 1)
          seen = seen or 2
        }
        2 -> {
          roomId = decodeIntElement(descriptor, 2)
          seen = seen or 4
        }
        3 -> {
          // The current value is passed in so a repeated key is decoded with the earlier value
          // available. An explicit null yields null but still marks the element as seen.
          id = decodeNullableSerializableElement<Long>(descriptor, 3, Long.serializer(), id)
          seen = seen or 0x8
        }
        4 -> {
          isOwned = decodeNullableSerializableElement<JsonPrimitive>(descriptor, 4, JsonPrimitive.serializer(), isOwned)
          seen = seen or 0x10
        }
        5 -> {
          canceled = decodeNullableSerializableElement<JsonPrimitive>(descriptor, 5, JsonPrimitive.serializer(), canceled)
          seen = seen or 0x20
        }
        6 -> {
          owner = decodeNullableSerializableElement<String>(descriptor, 6, String.serializer(), owner)
          seen = seen or 0x40
        }
        7 -> {
          code = decodeNullableSerializableElement<JsonPrimitive>(descriptor, 7, JsonPrimitive.serializer(), code)
          seen = seen or 0x80
        }
        8 -> {
          comment = decodeNullableSerializableElement<String>(descriptor, 8, String.serializer(), comment)
          seen = seen or 0x100
        }
        9 -> {
          persons = decodeNullableSerializableElement<JsonPrimitive>(descriptor, 9, JsonPrimitive.serializer(), persons)
          seen = seen or 0x200
        }
        10 -> {
          // The unchecked cast relies on slot 10 of ScheduleIntervalDTO.childSerializers holding
          // the list serializer for Stuff.
          stuff = decodeNullableSerializableElement<List<Stuff>>(descriptor, 10, fields[10] as KSerializer<List<Stuff>>, stuff)
          seen = seen or 0x400
        }
        -1 -> break@decodeLoop
        else -> throw UnknownFieldException(index)
      }
    }
    // start, duration and roomId are required
    if ((seen and 7) != 7) throwMissingFieldException(seen, 7, descriptor)
    // start!! cannot fail, because reaching this line means bit 0 passed the mask check. For
    // example, input with start and duration but no roomId gives seen = 3, and 3 and 7 is 3 rather
    // than 7, so throwMissingFieldException runs first.
    return@decodeStructure ScheduleIntervalDTO(start!!, duration, roomId, id, isOwned, canceled, owner, code, comment, persons, stuff)
  }

  override fun serialize(encoder: Encoder, value: ScheduleIntervalDTO) = encoder.encodeStructure(descriptor) {
    // Required elements are written unconditionally, in descriptor order.
    encodeStringElement(descriptor, 0, value.start)
    encodeIntElement(descriptor, 1, value.duration)
    encodeIntElement(descriptor, 2, value.roomId)
    // shouldEncodeElementDefault reports whether the format wants default-valued optional elements
    // written. When it is false, a null id is left out entirely, and decoding that output leaves
    // id at its null default.
    var nullable0: Boolean = shouldEncodeElementDefault(descriptor, 3)
    if (nullable0 || value.id != null) {
      encodeNullableSerializableElement<Long>(descriptor, 3, Long.serializer(), value.id)
    }
    // The flag is recomputed for each index, so each optional element gets its own answer.
    nullable0 = shouldEncodeElementDefault(descriptor, 4)
    if (nullable0 || value.isOwned != null) {
      encodeNullableSerializableElement<JsonPrimitive>(descriptor, 4, JsonPrimitive.serializer(), value.isOwned)
    }
    nullable0 = shouldEncodeElementDefault(descriptor, 5)
    if (nullable0 || value.canceled != null) {
      encodeNullableSerializableElement<JsonPrimitive>(descriptor, 5, JsonPrimitive.serializer(), value.canceled)
    }
    nullable0 = shouldEncodeElementDefault(descriptor, 6)
    if (nullable0 || value.owner != null) {
      encodeNullableSerializableElement<String>(descriptor, 6, String.serializer(), value.owner)
    }
    nullable0 = shouldEncodeElementDefault(descriptor, 7)
    if (nullable0 || value.code != null) {
      encodeNullableSerializableElement<JsonPrimitive>(descriptor, 7, JsonPrimitive.serializer(), value.code)
    }
    nullable0 = shouldEncodeElementDefault(descriptor, 8)
    if (nullable0 || value.comment != null) {
      encodeNullableSerializableElement<String>(descriptor, 8, String.serializer(), value.comment)
    }
    nullable0 = shouldEncodeElementDefault(descriptor, 9)
    if (nullable0 || value.persons != null) {
      encodeNullableSerializableElement<JsonPrimitive>(descriptor, 9, JsonPrimitive.serializer(), value.persons)
    }
    nullable0 = shouldEncodeElementDefault(descriptor, 10)
    if (nullable0 || value.stuff != null) {
      // As in the decoder, this cast depends on index 10 of ScheduleIntervalDTO.childSerializers.
      encodeNullableSerializableElement<List<Stuff>>(descriptor, 10, ScheduleIntervalDTO.childSerializers[10] as KSerializer<List<Stuff>>, value.stuff)
    }
  }
}

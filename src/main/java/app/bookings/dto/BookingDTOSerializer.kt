/*
 * Converts BookingDTO to and from any kotlinx.serialization format by walking a fixed 17-element
 * descriptor. The descriptor, childSerializers and the two when and if chains all share the same
 * element indices, so a field must be added, removed or moved in all of them together. Elements
 * typed C_2 go through D_2, the nested access object goes through BookingAccessSerializer, and
 * the three string lists use serializers taken from BookingDTO.childSerializers. Deserialize
 * gathers values into locals and builds the object only after the structure ends, while serialize
 * always writes the required elements and skips null optional ones.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(InternalSerializationApi::class)

package app.bookings.dto

import kotlinx.serialization.json.JsonPrimitive
import app.model3.D_2
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object BookingDTOSerializer : GeneratedSerializer<BookingDTO> {
  override fun childSerializers(): Array<KSerializer<*>> {
    val childSerializers = BookingDTO.childSerializers
    // One entry per element, in descriptor order. Every entry except those for roomId, start and
    // duration is wrapped in nullable. Entries 14 to 16 reuse BookingDTO's list serializers by
    // index, so those positions must stay equal to the descriptor indices of doors, points and
    // stuff.
    return arrayOf(
      LongSerializer.nullable,
      IntSerializer,
      StringSerializer,
      IntSerializer,
      D_2.nullable,
      D_2.nullable,
      D_2.nullable,
      D_2.nullable,
      StringSerializer.nullable,
      D_2.nullable,
      D_2.nullable,
      D_2.nullable,
      D_2.nullable,
      BookingAccessSerializer.nullable,
      (childSerializers[14] as KSerializer<List<DoorDTO>>).nullable,
      (childSerializers[15] as KSerializer<List<PointDTO>>).nullable,
      (childSerializers[16] as KSerializer<List<Equipment>>).nullable,
    )
  }

  override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.BookingDTO", this, 17).apply {
      // The second argument marks whether an element is optional: true lets it be missing from
      // input, and false marks roomId, start and duration as required.
      addElement("id", true)
      addElement("roomId", false)
      addElement("start", false)
      addElement("duration", false)
      addElement("isOwned", true)
      addElement("canceled", true)
      addElement("persons", true)
      addElement("sum", true)
      addElement("comment", true)
      addElement("code", true)
      addElement("cancelCode", true)
      addElement("emergencyEntranceCode", true)
      addElement("emergencyRoomCode", true)
      addElement("access", true)
      addElement("doors", true)
      addElement("points", true)
      addElement("stuff", true)
    }

  override fun deserialize(decoder: Decoder): BookingDTO {
    val descriptor = descriptor
    // Bit n is set once element n has been read.
    var seen = 0x00000000
    val input = decoder.beginStructure(descriptor)
    val childSerializers = BookingDTO.childSerializers
    // Every local starts at null or 0, so an element missing from input still leaves a value to
    // pass on. For roomId and duration, 0 cannot be told apart from a decoded 0, which is why the
    // seen mask is passed along with the values.
    var id: Long? = null
    var roomId = 0
    var start: String? = null
    var duration = 0
    var isOwned: JsonPrimitive? = null
    var canceled: JsonPrimitive? = null
    var persons: JsonPrimitive? = null
    var sum: JsonPrimitive? = null
    var comment: String? = null
    var code: JsonPrimitive? = null
    var cancelCode: JsonPrimitive? = null
    var emergencyEntranceCode: JsonPrimitive? = null
    var emergencyRoomCode: JsonPrimitive? = null
    var access: Access? = null
    var doors: List<DoorDTO>? = null
    var points: List<PointDTO>? = null
    var stuff: List<Equipment>? = null
    var flag = true
    // Elements may arrive in any order and are dispatched by index until the decoder returns
    // DECODE_DONE. An index outside 0..16 ends decoding with UnknownFieldException.
    while (flag) {
      when (val index = input.decodeElementIndex(descriptor)) {
        DECODE_DONE -> {
          flag = false
        }
        0 -> {
          // The value read so far is passed as the previous value, so the decoder receives the
          // earlier value if id appears twice. Every nullable element below follows the same
          // pattern.
          id = input.decodeNullableSerializableElement(descriptor, 0, LongSerializer, id)
          seen = seen or 0x00000001
        }
        1 -> {
          // roomId, start and duration are read with the non-nullable primitive calls, unlike
          // every other element.
          roomId = input.decodeIntElement(descriptor, 1)
          seen = seen or 0x00000002
        }
        2 -> {
          start = input.decodeStringElement(descriptor, 2)
          seen = seen or 0x00000004
        }
        3 -> {
          duration = input.decodeIntElement(descriptor, 3)
          seen = seen or 0x00000008
        }
        4 -> {
          isOwned = input.decodeNullableSerializableElement(descriptor, 4, D_2, isOwned)
          seen = seen or 0x00000010
        }
        5 -> {
          canceled = input.decodeNullableSerializableElement(descriptor, 5, D_2, canceled)
          seen = seen or 0x00000020
        }
        6 -> {
          persons = input.decodeNullableSerializableElement(descriptor, 6, D_2, persons)
          seen = seen or 0x00000040
        }
        7 -> {
          sum = input.decodeNullableSerializableElement(descriptor, 7, D_2, sum)
          seen = seen or 0x00000080
        }
        8 -> {
          comment = input.decodeNullableSerializableElement(descriptor, 8, StringSerializer, comment)
          seen = seen or 0x00000100
        }
        9 -> {
          code = input.decodeNullableSerializableElement(descriptor, 9, D_2, code)
          seen = seen or 0x00000200
        }
        10 -> {
          cancelCode = input.decodeNullableSerializableElement(descriptor, 10, D_2, cancelCode)
          seen = seen or 0x00000400
        }
        11 -> {
          emergencyEntranceCode = input.decodeNullableSerializableElement(descriptor, 11, D_2, emergencyEntranceCode)
          seen = seen or 0x00000800
        }
        12 -> {
          emergencyRoomCode = input.decodeNullableSerializableElement(descriptor, 12, D_2, emergencyRoomCode)
          seen = seen or 0x00001000
        }
        13 -> {
          // The nested object is decoded by BookingAccessSerializer as a structure of its own.
          access = input.decodeNullableSerializableElement(descriptor, 13, BookingAccessSerializer, access)
          seen = seen or 0x00002000
        }
        14 -> {
          // The list elements take their serializer from BookingDTO.childSerializers, using the
          // same index as the element.
          doors = input.decodeNullableSerializableElement(descriptor, 14, childSerializers[14] as KSerializer<List<DoorDTO>>, doors)
          seen = seen or 0x00004000
        }
        15 -> {
          points = input.decodeNullableSerializableElement(descriptor, 15, childSerializers[15] as KSerializer<List<PointDTO>>, points)
          seen = seen or 0x00008000
        }
        16 -> {
          stuff = input.decodeNullableSerializableElement(descriptor, 16, childSerializers[16] as KSerializer<List<Equipment>>, stuff)
          seen = seen or 0x00010000
        }
        else -> throw UnknownFieldException(index)
      }
    }
    // endStructure runs before the constructor so the decoder finishes the structure first. An
    // exception thrown earlier skips both.
    input.endStructure(descriptor)
    // The seen mask goes first. For example, input holding only roomId, start and duration gives
    // 0x2 or 0x4 or 0x8 = 0xE, which records that every optional element was absent rather than
    // sent as null.
    return BookingDTO(seen, id, roomId, start, duration, isOwned, canceled, persons, sum, comment, code, cancelCode, emergencyEntranceCode, emergencyRoomCode, access, doors, points, stuff)
  }

  override fun serialize(encoder: Encoder, value: BookingDTO) {
    val descriptor = descriptor
    val output = encoder.beginStructure(descriptor)
    val childSerializers = BookingDTO.childSerializers
    // An optional element is written only when it is non-null or the format asks for defaults
    // through shouldEncodeElementDefault. A null id is therefore normally left out instead of
    // written as null, and the same test guards each optional element below.
    if (output.shouldEncodeElementDefault(descriptor, 0) || value.timestamp != null) {
      output.encodeNullableSerializableElement(descriptor, 0, LongSerializer, value.timestamp)
    }
    // roomId, start and duration are always written, matching their required flag in the
    // descriptor.
    output.encodeIntElement(descriptor, 1, value.quantity)
    output.encodeStringElement(descriptor, 2, value.valueText)
    output.encodeIntElement(descriptor, 3, value.count)
    if (output.shouldEncodeElementDefault(descriptor, 4) || value.stayAllowed != null) {
      output.encodeNullableSerializableElement(descriptor, 4, D_2, value.stayAllowed)
    }
    if (output.shouldEncodeElementDefault(descriptor, 5) || value.checkAllowed != null) {
      output.encodeNullableSerializableElement(descriptor, 5, D_2, value.checkAllowed)
    }
    if (output.shouldEncodeElementDefault(descriptor, 6) || value.guestCount != null) {
      output.encodeNullableSerializableElement(descriptor, 6, D_2, value.guestCount)
    }
    if (output.shouldEncodeElementDefault(descriptor, 7) || value.priceRange != null) {
      output.encodeNullableSerializableElement(descriptor, 7, D_2, value.priceRange)
    }
    if (output.shouldEncodeElementDefault(descriptor, 8) || value.comment != null) {
      output.encodeNullableSerializableElement(descriptor, 8, StringSerializer, value.comment)
    }
    if (output.shouldEncodeElementDefault(descriptor, 9) || value.status != null) {
      output.encodeNullableSerializableElement(descriptor, 9, D_2, value.status)
    }
    if (output.shouldEncodeElementDefault(descriptor, 10) || value.extraCharge != null) {
      output.encodeNullableSerializableElement(descriptor, 10, D_2, value.extraCharge)
    }
    if (output.shouldEncodeElementDefault(descriptor, 11) || value.surcharge != null) {
      output.encodeNullableSerializableElement(descriptor, 11, D_2, value.surcharge)
    }
    if (output.shouldEncodeElementDefault(descriptor, 12) || value.deposit != null) {
      output.encodeNullableSerializableElement(descriptor, 12, D_2, value.deposit)
    }
    if (output.shouldEncodeElementDefault(descriptor, 13) || value.meta != null) {
      output.encodeNullableSerializableElement(descriptor, 13, BookingAccessSerializer, value.meta)
    }
    if (output.shouldEncodeElementDefault(descriptor, 14) || value.slots != null) {
      output.encodeNullableSerializableElement(descriptor, 14, childSerializers[14] as KSerializer<List<DoorDTO>>, value.slots)
    }
    if (output.shouldEncodeElementDefault(descriptor, 15) || value.extras != null) {
      output.encodeNullableSerializableElement(descriptor, 15, childSerializers[15] as KSerializer<List<PointDTO>>, value.extras)
    }
    if (output.shouldEncodeElementDefault(descriptor, 16) || value.tags != null) {
      output.encodeNullableSerializableElement(descriptor, 16, childSerializers[16] as KSerializer<List<Equipment>>, value.tags)
    }
    // Elements skipped above leave no trace in the output, so a reader must treat them as absent.
    output.endStructure(descriptor)
  }
}

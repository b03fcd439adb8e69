/*
 * Converts BookingDTO.Access, a three-element structure nested inside BookingDTO, to and from
 * kotlinx.serialization formats. All three elements are optional and nullable. intercomCode is
 * handled by D_2, lockKey by the built-in string serializer, and photoRoutes by the third entry
 * of Access.Companion.childSerializers. Element indices in the descriptor, in childSerializers and
 * in both when and if chains must stay aligned.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object BookingAccessSerializer : GeneratedSerializer<Access> {
  override fun childSerializers(): Array<KSerializer<*>> {
    val childSerializers = Access.Companion.childSerializers
    return arrayOf(
      D_2.nullable,
      StringSerializer.nullable,
      childSerializers[2]!!.nullable,
    )
  }

  override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.BookingDTO.Access", this, 3).apply {
      addElement("intercomCode", true)
      addElement("lockKey", true)
      addElement("photoRoutes", true)
    }

  override fun deserialize(decoder: Decoder): Access {
    val descriptor = descriptor
    // Bit n is set once element n has been read.
    var seen = 0x00000000
    val input = decoder.beginStructure(descriptor)
    val childSerializers = Access.Companion.childSerializers
    var intercomCode: JsonPrimitive? = null
    var lockKey: String? = null
    var photoRoutes: List<Route>? = null
    var flag = true
    // Loops until DECODE_DONE, accepting elements in any order. Any other index throws
    // UnknownFieldException.
    while (flag) {
      when (val index = input.decodeElementIndex(descriptor)) {
        DECODE_DONE -> {
          flag = false
        }
        0 -> {
          intercomCode = input.decodeNullableSerializableElement(descriptor, 0, D_2, intercomCode)
          seen = seen or 0x00000001
        }
        1 -> {
          lockKey = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, lockKey)
          seen = seen or 0x00000002
        }
        2 -> {
          photoRoutes = input.decodeNullableSerializableElement(descriptor, 2, childSerializers[2]!!, photoRoutes)
          seen = seen or 0x00000004
        }
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(descriptor)
    // With only lockKey present, seen is 0x2, so the mask tells Access that intercomCode and
    // photoRoutes were never sent.
    return Access(seen, intercomCode, lockKey, photoRoutes)
  }

  override fun serialize(encoder: Encoder, value: Access) {
    val descriptor = descriptor
    val output = encoder.beginStructure(descriptor)
    // Each element is omitted when null unless the format requests default values.
    if (output.shouldEncodeElementDefault(descriptor, 0) || value.intercomCode != null) {
      output.encodeNullableSerializableElement(descriptor, 0, D_2, value.intercomCode)
    }
    if (output.shouldEncodeElementDefault(descriptor, 1) || value.lockKey != null) {
      output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.lockKey)
    }
    if (output.shouldEncodeElementDefault(descriptor, 2) || value.photoRoutes != null) {
      // Here the list serializer is fetched through Access.childSerializers directly instead of a
      // local, but it is the same index 2 that deserialize uses.
      output.encodeNullableSerializableElement(
        descriptor,
        2,
        Access.childSerializers[2]!!,
        value.photoRoutes,
      )
    }
    output.endStructure(descriptor)
  }
}

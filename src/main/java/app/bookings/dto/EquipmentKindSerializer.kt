/*
 * Converts Kind to and from kotlinx.serialization formats. id and types are
 * required and non-nullable, while name is optional and nullable. The list serializer for types is
 * the third entry of Kind.serializers and is used alike in childSerializers, deserialize and
 * serialize.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.bookings.dto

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

object EquipmentKindSerializer : GeneratedSerializer<Kind> {
  override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.Kind", this, 3).apply {
      // id and types are flagged required and name optional. The same split decides which calls
      // below handle null.
      addElement("id", false)
      addElement("name", true)
      addElement("types", false)
    }

  override fun childSerializers(): Array<KSerializer<*>> {
    val second = Kind.serializers
    // Entries follow descriptor order. Only name is wrapped in nullable, since types uses
    // second[2] as it is.
    return arrayOf(
      StringSerializer,
      StringSerializer.nullable,
      second[2]!!,
    )
  }

  override fun deserialize(decoder: Decoder): Kind {
    val descriptor = descriptor
    // Bit n is set once element n has been read.
    var seen = 0x00000000
    val input = decoder.beginStructure(descriptor)
    val second = Kind.serializers
    // id and types start as null only as placeholders. If either never arrives, bit 0x1 or 0x4
    // stays clear in seen.
    var id: String? = null
    var name: String? = null
    var types: List<Type>? = null
    var flag = true
    while (flag) {
      when (val index = input.decodeElementIndex(descriptor)) {
        DECODE_DONE -> {
          flag = false
        }
        0 -> {
          id = input.decodeStringElement(descriptor, 0)
          seen = seen or 0x00000001
        }
        1 -> {
          name = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, name)
          seen = seen or 0x00000002
        }
        2 -> {
          // types uses the non-nullable decode call, matching its non-nullable serializer. The
          // previous list is passed in case the element repeats.
          types = input.decodeSerializableElement(descriptor, 2, second[2] as KSerializer<List<Type>>, types)
          seen = seen or 0x00000004
        }
        else -> throw UnknownFieldException(index)
      }
    }
    input.endStructure(descriptor)
    return Kind(seen, id, name, types)
  }

  override fun serialize(encoder: Encoder, value: Kind) {
    val descriptor = descriptor
    val output = encoder.beginStructure(descriptor)
    // id and types are written unconditionally, while name is skipped when null unless defaults
    // are requested.
    output.encodeStringElement(descriptor, 0, value.id)
    if (output.shouldEncodeElementDefault(descriptor, 1) || value.name != null) {
      output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.name)
    }
    output.encodeSerializableElement(descriptor, 2, Kind.serializers[2] as KSerializer<List<Type>>, value.types)
    output.endStructure(descriptor)
  }
}

/*
 * Converts Stuff to and from a structure with one optional, nullable element, kind. Because
 * nothing is required, decoding keeps no bitmask, and an empty object yields Stuff with a null
 * kind. Encoding omits a null kind unless the format asks for defaults.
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

@OptIn(InternalSerializationApi::class)
object StuffSerializer : GeneratedSerializer<Stuff> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.schedule" + ".ScheduleIntervalDTO.Stuff", this, 1).apply {
    addElement("kind", isOptional = true)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer().nullable)

  override fun deserialize(decoder: Decoder): Stuff = decoder.decodeStructure(descriptor) {
    var kind: String? = null
    // Reads until the end signal -1, and any index other than 0 throws UnknownFieldException.
    decodeLoop@ while (true) {
      when (val index = decodeElementIndex(descriptor)) {
        0 -> {
          // A repeated kind key is decoded with the earlier value passed in, and an explicit null
          // is accepted.
          kind = decodeNullableSerializableElement<String>(descriptor, 0, String.serializer(), kind)
        }
        -1 -> break@decodeLoop
        else -> throw UnknownFieldException(index)
      }
    }
    return@decodeStructure Stuff(kind)
  }

  override fun serialize(encoder: Encoder, `value`: Stuff) = encoder.encodeStructure(descriptor) {
    // When the format asks for defaults, a null kind is still written as an explicit null.
    val nullable0: Boolean = shouldEncodeElementDefault(descriptor, 0)
    if (nullable0 || value.kind != null) {
      encodeNullableSerializableElement<String>(descriptor, 0, String.serializer(), value.kind)
    }
  }
}

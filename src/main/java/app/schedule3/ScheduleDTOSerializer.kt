/*
 * Converts ScheduleDTO to and from a structure with one required element, intervals, using the
 * list serializer from ScheduleDTO.childSerializers. Decoding reads element indices until the
 * decoder reports the end, records each element that arrived in a bitmask, and fails when
 * intervals is absent. Encoding always writes the list.
 */
package app.schedule3

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object ScheduleDTOSerializer : GeneratedSerializer<ScheduleDTO> {
  /**
   * Element index 0 here must match the index used in deserialize, serialize and childSerializers,
   * and the element count passed here is 1.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.schedule" + ".ScheduleDTO", this, 1).apply {
    addElement("intervals", isOptional = false)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ScheduleDTO.childSerializers[0])

  override fun deserialize(decoder: Decoder): ScheduleDTO = decoder.decodeStructure(descriptor) {
    val fields = ScheduleDTO.childSerializers
    var intervals: List<ScheduleIntervalDTO>? = null
    // one bit per decoded element
    var seen = 0
    decodeLoop@ while (true) {
      when (val index = decodeElementIndex(descriptor)) {
        0 -> {
          // The current intervals value is passed in, so a repeated key is decoded with the
          // earlier value available.
          intervals = decodeSerializableElement<List<ScheduleIntervalDTO>>(descriptor, 0, fields[0] as KSerializer<List<ScheduleIntervalDTO>>, intervals)
          seen = seen or 1
        }
        -1 -> break@decodeLoop
        else -> throw UnknownFieldException(index)
      }
    }
    // "intervals" is required
    if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
    // The non-null assertion cannot fail, because bit 1 of seen is set only after intervals has
    // been assigned a non-null list.
    return@decodeStructure ScheduleDTO(intervals!!)
  }

  override fun serialize(encoder: Encoder, value: ScheduleDTO) = encoder.encodeStructure(descriptor) {
    encodeSerializableElement<List<ScheduleIntervalDTO>>(descriptor, 0, ScheduleDTO.childSerializers[0] as KSerializer<List<ScheduleIntervalDTO>>, value.intervals)
  }
}

/*
 * Converts IntervalDTO to and from a four-element structure through kotlinx.serialization. The
 * descriptor fixes the element names and indices, childSerializers lists one serializer per index
 * in the same order, and deserialize and serialize both address elements by those indices, so all
 * three must change together. Decoding accepts elements in any order and fails when a required one
 * is absent. Encoding always writes the three required elements, and writes persons only when it
 * is set or when the format asks for defaults.
 */
package app.bookings.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonPrimitive

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object IntervalSerializer : GeneratedSerializer<IntervalDTO> {
    
    /**
     * Indices 0 to 3 follow the order of addElement calls; only persons is marked optional, so it
     * may be missing from input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("example.studio.prototype.adapters.gateways.bookings.RepeatDetailsDTO.Interval", this, 4).apply {
      addElement("roomId", false)
      addElement("start", false)
      addElement("duration", false)
      addElement("persons", true)
    }
    
    override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(Int.serializer(), String.serializer(),
        Int.serializer(), JsonPrimitive.serializer().nullable)
    
    override fun deserialize(decoder: Decoder): IntervalDTO {
      val desc = descriptor
      return decoder.beginStructure(desc).run {
        // Each decoded element sets its own bit: roomId 1, start 2, duration 4, persons 8.
        var bitMask = 0
        var roomId: Int? = null
        var start: String? = null
        var duration: Int? = null
        var persons: JsonPrimitive? = null
        var flag = true
        while (flag) {
          // decodeElementIndex returns -1 when the structure ends; any index outside 0 to 3 is
          // rejected.
          when (val index = decodeElementIndex(desc)) {
            0 -> { roomId = decodeIntElement(desc, 0); bitMask = bitMask or 1 }
            1 -> { start = decodeStringElement(desc, 1); bitMask = bitMask or 2 }
            2 -> { duration = decodeIntElement(desc, 2); bitMask = bitMask or 4 }
            3 -> { persons = decodeNullableSerializableElement(desc, 3, JsonPrimitive.serializer(), persons); bitMask = bitMask or 8 }
            -1 -> flag = false
            else -> throw UnknownFieldException(index)
          }
        }; endStructure(desc)
        // roomId, start and duration are required
        if (bitMask and 7 != 7) throwMissingFieldException(bitMask, 7, desc)
        // Example: input without start leaves bitMask at 1 or 4 = 5, and 5 and 7 is 5, not 7, so
        // the check above throws before these non-null assertions run.
        IntervalDTO(roomId!!, start!!, duration!!, persons)
      }
    }
    
    override fun serialize(encoder: Encoder, value: IntervalDTO) {
      val desc = descriptor
      val output: CompositeEncoder = encoder.beginStructure(desc)
        
      output.encodeIntElement(desc, 0, value.roomId)
      output.encodeStringElement(desc, 1, value.start)
      output.encodeIntElement(desc, 2, value.duration)
      // A null persons is skipped unless the encoder is configured to write default values, so
      // null becomes an absent element and decodes back to null.
      if (output.shouldEncodeElementDefault(desc, 3) || value.persons !== null) {
        output.encodeNullableSerializableElement(desc, 3, JsonPrimitive.serializer(), value.persons)
      }
      output.endStructure(desc)
    }
  }

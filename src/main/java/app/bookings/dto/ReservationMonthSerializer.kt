/*
 * Converts ReservationMonthDTO to and from a four-element structure: a required date string, an
 * optional reservation count, and two optional amounts held as raw JSON primitives. The descriptor
 * order, childSerializers and the index in each decode and encode call must stay aligned. Decoding
 * takes elements in any order and leaves absent optional ones null. Encoding omits null optional
 * elements unless the format asks for defaults.
 */
package app.bookings.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonPrimitive

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object ReservationMonthSerializer : GeneratedSerializer<ReservationMonthDTO> {
    
    /**
     * date is the only required element; reservations, sum and sumWithSale may be absent.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("example.studio.prototype.adapters.gateways.bookings.ReservationMonthDTO", this, 4).apply {
      addElement("date", false)
      addElement("reservations", true)
      addElement("sum", true)
      addElement("sumWithSale", true)
    }
    
    /**
     * Only date is non-nullable; a null reservations or amount in input decodes to null instead of
     * failing.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(String.serializer(),
        Int.serializer().nullable, JsonPrimitive.serializer().nullable,
        JsonPrimitive.serializer().nullable
      )
    
    override fun deserialize(decoder: Decoder): ReservationMonthDTO {
      val desc = descriptor
      return decoder.beginStructure(desc).run {
        var bitMask = 0
        var date: String? = null
        var reservations: Int? = null
        var sum: JsonPrimitive? = null
        var sumWithSale: JsonPrimitive? = null
        var flag = true
        while (flag) {
          when (val index = decodeElementIndex(desc)) {
            // A repeated element overwrites the earlier value; the nullable decodes pass the
            // previous value in.
            0 -> { date = decodeStringElement(desc, 0); bitMask = bitMask or 1 }
            1 -> { reservations = decodeNullableSerializableElement(desc, 1, Int.serializer(), reservations); bitMask = bitMask or 2 }
            2 -> { sum = decodeNullableSerializableElement(desc, 2, JsonPrimitive.serializer(), sum); bitMask = bitMask or 4 }
            3 -> { sumWithSale = decodeNullableSerializableElement(desc, 3, JsonPrimitive.serializer(), sumWithSale); bitMask = bitMask or 8 }
            -1 -> flag = false
            else -> throw UnknownFieldException(index)
          }
        }; endStructure(desc)
        if (bitMask and 1 == 0) throw MissingFieldException("date", desc.serialName)
        // date is asserted non-null; the other three come straight from the loop and are null when
        // they were not seen.
        ReservationMonthDTO(date!!, reservations, sum, sumWithSale)
      }
    }
    
    override fun serialize(encoder: Encoder, value: ReservationMonthDTO) {
      val desc = descriptor
      val output: CompositeEncoder = encoder.beginStructure(desc)
        
      output.encodeStringElement(desc, 0, value.date)
      // Example: a month with date set, reservations 3 and both amounts null writes only date and
      // reservations under default settings.
      if (output.shouldEncodeElementDefault(desc, 1) || value.reservations !== null) {
        output.encodeNullableSerializableElement(desc, 1, Int.serializer(), value.reservations)
      }
      if (output.shouldEncodeElementDefault(desc, 2) || value.sum !== null) {
        output.encodeNullableSerializableElement(desc, 2, JsonPrimitive.serializer(), value.sum)
      }
      if (output.shouldEncodeElementDefault(desc, 3) || value.sumWithSale !== null) {
        output.encodeNullableSerializableElement(desc, 3, JsonPrimitive.serializer(), value.sumWithSale)
      }
      output.endStructure(desc)
    }
  }

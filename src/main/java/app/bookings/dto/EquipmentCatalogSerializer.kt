/*
 * Converts EquipmentCatalogDTO to and from a five-element structure, taking the element
 * serializers from EquipmentCatalogDTO.commonMembers instead of building them here. That array is
 * indexed like the descriptor, so kinds sits at 0 and stock, rooms, sameDayPlaces and prices at 1
 * to 4. Reordering either side breaks every method. Decoding accepts elements in any order and
 * leaves each absent map null. Encoding always writes kinds, and writes each map only when it is
 * non-null or when the format asks for defaults.
 */
package app.bookings.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object EquipmentCatalogSerializer : GeneratedSerializer<EquipmentCatalogDTO> {
    
    /**
     * Only kinds is marked non-optional; the four maps may be missing from input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("example.studio.prototype.adapters.gateways.bookings.EquipmentCatalogDTO", this, 5).apply {
      addElement("kinds", false)
      addElement("stock", true)
      addElement("rooms", true)
      addElement("sameDayPlaces", true)
      addElement("prices", true)
    }
    
    /**
     * Elements 1 to 4 are wrapped in nullable so that an explicit null in input decodes to null;
     * the casts give nullable a non-null type parameter to work with.
     */
    override fun childSerializers(): Array<KSerializer<*>> = EquipmentCatalogDTO.commonMembers.let { cm ->
      arrayOf(cm[0], (cm[1] as KSerializer<Any>).nullable,
        (cm[2] as KSerializer<Any>).nullable, (cm[3] as KSerializer<Any>).nullable, (cm[4] as KSerializer<Any>).nullable)
    }
    
    override fun deserialize(decoder: Decoder): EquipmentCatalogDTO {
      val desc = descriptor
      return decoder.beginStructure(desc).run {
        val cm = EquipmentCatalogDTO.commonMembers
        var bitMask = 0
        var kinds: List<Kind>? = null
        var stock: Map<String, Map<String, Map<String, Int>>>? = null
        var rooms: Map<String, Map<String, Int>>? = null
        var sameDayPlaces: Map<String, Int>? = null
        var prices: Map<String, Price>? = null
        var flag = true
        while (flag) {
          when (val index = decodeElementIndex(desc)) {
            // Each decode passes in the previous value, and the untyped result is cast to the
            // field's declared type.
            0 -> { kinds = decodeSerializableElement(desc, 0, cm[0] as KSerializer<Any?>, kinds) as List<Kind>?; bitMask = bitMask or 1 }
            1 -> { stock = decodeNullableSerializableElement(desc, 1, cm[1] as KSerializer<Any>, stock) as Map<String, Map<String, Map<String, Int>>>?; bitMask = bitMask or 2 }
            2 -> { rooms = decodeNullableSerializableElement(desc, 2, cm[2] as KSerializer<Any>, rooms) as Map<String, Map<String, Int>>?; bitMask = bitMask or 4 }
            3 -> { sameDayPlaces = decodeNullableSerializableElement(desc, 3, cm[3] as KSerializer<Any>, sameDayPlaces) as Map<String, Int>?; bitMask = bitMask or 8 }
            4 -> { prices = decodeNullableSerializableElement(desc, 4, cm[4] as KSerializer<Any>, prices) as Map<String, Price>?; bitMask = bitMask or 16 }
            -1 -> flag = false
            else -> throw UnknownFieldException(index)
          }
        }; endStructure(desc)
        // The four maps pass through as null when absent; kinds is asserted non-null as the only
        // required element.
        EquipmentCatalogDTO(kinds!!, stock, rooms, sameDayPlaces, prices)
      }
    }
    
    override fun serialize(encoder: Encoder, value: EquipmentCatalogDTO) {
      val desc = descriptor
      val output: CompositeEncoder = encoder.beginStructure(desc)
        
      val cm = EquipmentCatalogDTO.commonMembers
      output.encodeSerializableElement(desc, 0, cm[0] as KSerializer<Any?>, value.kinds)
      // Example: a catalog with only kinds and prices set writes elements 0 and 4 under default
      // settings. stock, rooms and sameDayPlaces are omitted, and decoding that output gives them
      // back as null.
      if (output.shouldEncodeElementDefault(desc, 1) || value.stock !== null) {
        output.encodeNullableSerializableElement(desc, 1, cm[1] as KSerializer<Any>, value.stock)
      }
      if (output.shouldEncodeElementDefault(desc, 2) || value.rooms !== null) {
        output.encodeNullableSerializableElement(desc, 2, cm[2] as KSerializer<Any>, value.rooms)
      }
      if (output.shouldEncodeElementDefault(desc, 3) || value.sameDayPlaces !== null) {
        output.encodeNullableSerializableElement(desc, 3, cm[3] as KSerializer<Any>, value.sameDayPlaces)
      }
      if (output.shouldEncodeElementDefault(desc, 4) || value.prices !== null) {
        output.encodeNullableSerializableElement(desc, 4, cm[4] as KSerializer<Any>, value.prices)
      }
      output.endStructure(desc)
    }
  }

/*
 * Reads and writes Price as a structure of four optional, nullable elements: a price encoded with
 * D_2, an hourly flag, and two maps keyed by string, one holding C_2 values and one holding
 * booleans. Decoding collects whichever elements appear and marks each one in a bit mask. It then
 * passes the mask and the values to the Price constructor that takes the mask, which falls back to
 * null for every unmarked field. Encoding skips each null field unless the format asks for
 * defaults, so an all-null Price can encode as an empty structure.
 */
package app.bookings.dto

import kotlinx.serialization.json.JsonPrimitive
import app.model3.D_2
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object PriceSerializer : GeneratedSerializer<Price> {
    /**
     * The element order price, hourly, pricesByPlace, hourlyByPlace sets indices 0 to 3. The
     * decode branches, the encode calls and the slots in Price.serializers must all follow this
     * order.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.bookings.EquipmentCatalogDTO.Price",
        PriceSerializer,
        elementsCount = 4
    ).apply {
        addElement("price", isOptional = true)
        addElement("hourly", isOptional = true)
        addElement("pricesByPlace", isOptional = true)
        addElement("hourlyByPlace", isOptional = true)
    }

    /**
     * Each child serializer is wrapped as nullable because every field may hold null. Slots 2 and
     * 3 come from Price.serializers, so the same map serializer instances are reused instead of
     * being built again.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        D_2.nullable,
        Boolean.serializer().nullable,
        (Price.serializers[2] as KSerializer<Map<String, JsonPrimitive>>).nullable,
        (Price.serializers[3] as KSerializer<Map<String, Boolean>>).nullable
    )

    override fun deserialize(decoder: Decoder): Price = decoder.decodeStructure(descriptor) {
        // The bits run 1, 2, 4 and 8 for the four elements. For example, input with only price and
        // hourlyByPlace ends with a mask of 9.
        var bitMask0 = 0
        var price: JsonPrimitive? = null
        var hourly: Boolean? = null
        var pricesByPlace: Map<String, JsonPrimitive>? = null
        var hourlyByPlace: Map<String, Boolean>? = null

        decodeLoop@ while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@decodeLoop
                0 -> {
                    price = decodeNullableSerializableElement(
                        descriptor,
                        index,
                        D_2,
                        price
                    )
                    bitMask0 = bitMask0 or (1 shl index)
                }
                1 -> {
                    hourly = decodeNullableSerializableElement(
                        descriptor,
                        index,
                        Boolean.serializer(),
                        hourly
                    )
                    bitMask0 = bitMask0 or (1 shl index)
                }
                2 -> {
                    // index is 2 here, so the lookup hits the MapSerializer(String, D_2) slot, and
                    // the cast to a map of JsonPrimitive matches it.
                    pricesByPlace = decodeNullableSerializableElement(
                        descriptor,
                        index,
                        Price.serializers[index] as KSerializer<Map<String, JsonPrimitive>>,
                        pricesByPlace
                    )
                    bitMask0 = bitMask0 or (1 shl index)
                }
                3 -> {
                    hourlyByPlace = decodeNullableSerializableElement(
                        descriptor,
                        index,
                        Price.serializers[index] as KSerializer<Map<String, Boolean>>,
                        hourlyByPlace
                    )
                    bitMask0 = bitMask0 or (1 shl index)
                }
                else -> throw UnknownFieldException(index)
            }
        }

        Price(bitMask0, price, hourly, pricesByPlace, hourlyByPlace)
    }

    override fun serialize(encoder: Encoder, value: Price) {
        encoder.encodeStructure(descriptor) {
            // A non-null field is always written, even when the format skips defaults. A null
            // field is written only when shouldEncodeElementDefault says defaults go out, and then
            // it is written as an explicit null.
            if (shouldEncodeElementDefault(descriptor, 0) || value.price != null) {
                encodeNullableSerializableElement(descriptor, 0, D_2, value.price)
            }

            if (shouldEncodeElementDefault(descriptor, 1) || value.hourly != null) {
                encodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), value.hourly)
            }

            if (shouldEncodeElementDefault(descriptor, 2) || value.pricesByPlace != null) {
                encodeNullableSerializableElement(
                    descriptor,
                    2,
                    Price.serializers[2] as KSerializer<Map<String, JsonPrimitive>>,
                    value.pricesByPlace
                )
            }

            if (shouldEncodeElementDefault(descriptor, 3) || value.hourlyByPlace != null) {
                encodeNullableSerializableElement(
                    descriptor,
                    3,
                    Price.serializers[3] as KSerializer<Map<String, Boolean>>,
                    value.hourlyByPlace
                )
            }
        }
    }
}

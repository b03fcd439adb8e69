/*
 * Converts ChangeItem to and from a two-element structure with price and quantity, both optional
 * and both kept as raw JSON primitives. deserialize reads elements in whatever order they arrive
 * and passes them to the constructor, leaving missing ones null. serialize writes each element
 * only when it is non-null or when the format encodes defaults. ChangeDtoSerializer reaches this
 * serializer through the list serializer stored in ChangeDto.itemSerializers.
 */
package app.bookings.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonPrimitive

@OptIn(InternalSerializationApi::class)
object ChangeItemSerializer : GeneratedSerializer<ChangeItem> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.bookings.EquipmentAPIGateway.ChangeDTO.Item", this, 2
    ).apply {
        addElement("price", true)
        addElement("quantity", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        JsonPrimitive.serializer().nullable, JsonPrimitive.serializer().nullable
    )

    /**
     * No seen mask is kept because neither element is required, so an empty object decodes to
     * ChangeItem(null, null).
     */
    override fun deserialize(decoder: Decoder): ChangeItem {
        val input = decoder.beginStructure(descriptor)
        var price: JsonPrimitive? = null
        var quantity: JsonPrimitive? = null
        var done = false
        while (!done) {
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> price = input.decodeNullableSerializableElement(descriptor, 0, JsonPrimitive.serializer(), price)
                // Index 0 is price and index 1 is quantity, matching the descriptor and the
                // constructor order; any other index ends decoding with UnknownFieldException.
                1 -> quantity = input.decodeNullableSerializableElement(descriptor, 1, JsonPrimitive.serializer(), quantity)
                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        return ChangeItem(price, quantity)
    }

    override fun serialize(encoder: Encoder, value: ChangeItem) {
        val output = encoder.beginStructure(descriptor)
        // When defaults are not encoded, ChangeItem(null, 3) writes only the quantity element.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.price != null) {
            output.encodeNullableSerializableElement(descriptor, 0, JsonPrimitive.serializer(), value.price)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.quantity != null) {
            output.encodeNullableSerializableElement(descriptor, 1, JsonPrimitive.serializer(), value.quantity)
        }
        output.endStructure(descriptor)
    }
}

/*
 * Converts ChangeDto to and from a six-element structure for kotlinx.serialization, and ChangeDto
 * names this object as its serializer. The descriptor fixes each element's index, and deserialize,
 * serialize and childSerializers all address elements by those same indices. Index 5 takes its
 * list serializer from ChangeDto.itemSerializers. Decoding accepts elements in any order, records
 * each one in a bitmask and then insists only on id.
 */
package app.bookings.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonPrimitive

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object ChangeDtoSerializer : GeneratedSerializer<ChangeDto> {
    /**
     * Element order here sets indices 0 to 5, which must match the when branches, the
     * childSerializers array and the ChangeDto constructor order. The second argument marks an
     * element optional, so only id may be absent.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.bookings.EquipmentAPIGateway.ChangeDTO", this, 6
    ).apply {
        addElement("id", false)
        addElement("type", true)
        addElement("paid", true)
        addElement("canceled", true)
        addElement("expiresAt", true)
        addElement("items", true)
    }

    /**
     * Lists one serializer per element in descriptor order; every element except id is wrapped
     * nullable so that an explicit null in the input decodes.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Long.serializer(), String.serializer().nullable, JsonPrimitive.serializer().nullable,
        JsonPrimitive.serializer().nullable, String.serializer().nullable,
        (ChangeDto.itemSerializers[5] as KSerializer<List<ChangeItem>>).nullable
    )

    override fun deserialize(decoder: Decoder): ChangeDto {
        val input = decoder.beginStructure(descriptor)
        // Bit n of seen is set when element n is read, so an input holding id and items ends with
        // 1 or 0x20 = 0x21.
        var seen = 0
        var id = 0L
        var type: String? = null
        var paid: JsonPrimitive? = null
        var canceled: JsonPrimitive? = null
        var expiresAt: String? = null
        var items: List<ChangeItem>? = null
        var done = false
        while (!done) {
            // decodeElementIndex yields indices in input order, not descriptor order, and
            // DECODE_DONE ends the loop; any index outside 0 to 5 falls to the else branch.
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> {
                    // id starts at 0L but is never returned at that default, because a missing id
                    // makes the check after endStructure throw.
                    id = input.decodeLongElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    type = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), type)
                    seen = seen or 2
                }
                2 -> {
                    // paid and canceled stay raw JsonPrimitive values, so a number, a string or a
                    // boolean all decode without a type error.
                    paid = input.decodeNullableSerializableElement(descriptor, 2, JsonPrimitive.serializer(), paid)
                    seen = seen or 4
                }
                3 -> {
                    canceled = input.decodeNullableSerializableElement(descriptor, 3, JsonPrimitive.serializer(), canceled)
                    seen = seen or 8
                }
                4 -> {
                    expiresAt = input.decodeNullableSerializableElement(descriptor, 4, String.serializer(), expiresAt)
                    seen = seen or 0x10
                }
                5 -> {
                    items = input.decodeNullableSerializableElement(
                        descriptor, 5, ChangeDto.itemSerializers[5] as KSerializer<List<ChangeItem>>, items
                    )
                    seen = seen or 0x20
                }
                else -> throw UnknownFieldException(i)
            }
        }
        // With seen = 0x3E, meaning every element except id, the test seen and 1 fails and
        // throwMissingFieldException reports id as missing.
        input.endStructure(descriptor)
        // only "id" is required
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        return ChangeDto(id, type, paid, canceled, expiresAt, items)
    }

    override fun serialize(encoder: Encoder, value: ChangeDto) {
        val output = encoder.beginStructure(descriptor)
        output.encodeLongElement(descriptor, 0, value.id)
        // shouldEncodeElementDefault is true when the format is set to encode defaults; otherwise
        // a null type is left out of the output rather than written as null.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.type != null) {
            output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.type)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.paid != null) {
            output.encodeNullableSerializableElement(descriptor, 2, JsonPrimitive.serializer(), value.paid)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.canceled != null) {
            output.encodeNullableSerializableElement(descriptor, 3, JsonPrimitive.serializer(), value.canceled)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.expiresAt != null) {
            output.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.expiresAt)
        }
        // The list uses the same ListSerializer of ChangeItemSerializer as decoding does, taken
        // from slot 5.
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.items != null) {
            output.encodeNullableSerializableElement(
                descriptor, 5, ChangeDto.itemSerializers[5] as KSerializer<List<ChangeItem>>, value.items
            )
        }
        output.endStructure(descriptor)
    }
}

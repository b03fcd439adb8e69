/*
 * Converts CartQueryDTO to and from any kotlinx.serialization format as a structure of eight named
 * elements. The descriptor fixes each element's name and index. childSerializers supplies one
 * serializer per index in that same order, and deserialize and serialize address elements by those
 * indices. Decoding reads elements in whatever order the format yields them, records each index it
 * sees in a bit mask, then checks that the seven required ones are present. Encoding always writes
 * the first seven elements, and writes parkingCode only when it is set or the format asks for
 * defaults.
 */
package cart.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object CartQueryDTOSerializer : GeneratedSerializer<CartQueryDTO> {
    /**
     * The count 8 must equal the number of addElement calls. Each call's position becomes the
     * index that deserialize and serialize use, and the second argument marks whether the element
     * may be absent from input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.cart.CartQueryDTO",
        this,
        8
    ).apply {
        addElement("start", false)
        addElement("duration", false)
        addElement("room", false)
        addElement("persons", false)
        addElement("position", false)
        addElement("placeId", false)
        addElement("stuff", false)
        // This is the only optional element, so input without parkingCode decodes with the field
        // left null.
        addElement("parkingCode", true)
    }

    /**
     * The order must match the descriptor. Index 6 takes the list serializer from
     * CartQueryDTO.childSerializers, and parkingCode's serializer is nullable because the element
     * may hold an explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = CartQueryDTO.childSerializers
        return arrayOf(
            Long.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            childSerializers[6]!!,
            String.serializer().nullable
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): CartQueryDTO {
        // Bit n is set once element n has been read. The zeros below are only placeholders until
        // then, because the mask, not the value, decides presence.
        var bitMask = 0
        var start = 0L
        var duration = 0
        var room = 0
        var persons = 0
        var position = 0
        var placeId = 0
        var stuff: List<CartQueryEquipment>? = null
        var parkingCode: String? = null

        val serial = this.descriptor
        val input = decoder.beginStructure(serial)
        val childSerializers = CartQueryDTO.childSerializers
        // decodeElementIndex returns the next element's index, or -1 when the structure ends. The
        // sequence itself never ends, so the -1 branch is the only normal exit, and any other
        // unknown index throws UnknownFieldException.
        for (index in generateSequence { input.decodeElementIndex(serial) }) {
            when (index) {
                0 -> {
                    start = input.decodeLongElement(serial, index)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    duration = input.decodeIntElement(serial, index)
                    bitMask = bitMask or (1 shl 1)
                }
                2 -> {
                    room = input.decodeIntElement(serial, index)
                    bitMask = bitMask or (1 shl 2)
                }
                3 -> {
                    persons = input.decodeIntElement(serial, index)
                    bitMask = bitMask or (1 shl 3)
                }
                4 -> {
                    position = input.decodeIntElement(serial, index)
                    bitMask = bitMask or (1 shl 4)
                }
                5 -> {
                    placeId = input.decodeIntElement(serial, index)
                    bitMask = bitMask or (1 shl 5)
                }
                6 -> {
                    stuff =
                        input.decodeSerializableElement(
                            serial,
                            index,
                            childSerializers[index]!! as KSerializer<List<CartQueryEquipment>>,
                            stuff
                        )
                    bitMask = bitMask or (1 shl 6)
                }
                7 -> {
                    // decodeNullableSerializableElement accepts an explicit null, so a parkingCode
                    // that is present but null still sets bit 7.
                    parkingCode =
                        input.decodeNullableSerializableElement(serial, index, String.serializer(), parkingCode)
                    bitMask = bitMask or (1 shl 7)
                }
                -1 -> break
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure runs before the presence check, so a missing field is reported only after
        // the whole structure has been consumed.
        input.endStructure(serial)

        // Every element except the optional parkingCode must be present
        if (0x7f != (bitMask and 0x7f)) throwMissingFieldException(bitMask, 0x7f, serial)

        // Example: if room is absent and every other element is present, bitMask is 0xFB. Masked
        // with 0x7F that gives 0x7B, which differs from 0x7F, so the check above throws first.
        // This is why stuff!! here never meets a null.
        return CartQueryDTO(start, duration, room, persons, position, placeId, stuff!!, parkingCode)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: CartQueryDTO) {
        val serial = this.descriptor
        val output = encoder.beginStructure(serial)
        // Elements are written in index order, using the indices fixed by the descriptor.
        output.encodeLongElement(serial, 0, value.start)
        output.encodeIntElement(serial, 1, value.duration)
        output.encodeIntElement(serial, 2, value.room)
        output.encodeIntElement(serial, 3, value.persons)
        output.encodeIntElement(serial, 4, value.position)
        output.encodeIntElement(serial, 5, value.placeId)
        output.encodeSerializableElement(
            serial,
            6,
            CartQueryDTO.childSerializers[6]!! as KSerializer<List<CartQueryEquipment>>,
            value.stuff
        )
        // parkingCode is skipped when null unless the format asks for default-valued elements to
        // be written, matching the decode side, where absence means null.
        if (output.shouldEncodeElementDefault(serial, 7) || value.parkingCode != null) output.encodeNullableSerializableElement(
            serial,
            7,
            String.serializer(),
            value.parkingCode
        )
        output.endStructure(serial)
    }
}

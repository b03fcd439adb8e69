/*
 * Reads and writes DoorDTO as a structure of three required strings: door, opensAt and closesAt.
 * Decoding fills whichever of them appear, in whatever order the decoder reports them, and sets
 * bit 0, 1 or 2 of a mask for each one. The mask and the possibly null values go to the DoorDTO
 * constructor that takes the mask. Encoding writes all three strings every time, in element order.
 */
package app.bookings.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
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
object DoorSerializer : GeneratedSerializer<DoorDTO> {
    /**
     * No element is optional, so the descriptor lists all three as required. Complete input
     * produces a full mask of 7.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "place.psycho.prototype.adapters.gateways.bookings.BookingDTO.DoorDTO",
        generatedSerializer = DoorSerializer,
        elementsCount = 3
    ).apply {
        addElement("door", isOptional = false)
        addElement("opensAt", isOptional = false)
        addElement("closesAt", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        String.serializer()
    )

    /**
     * The fields start as null and are replaced only by decoded strings, so an absent element
     * reaches the constructor as null with its bit clear. For example, input with only door and
     * closesAt gives mask 5.
     */
    override fun deserialize(decoder: Decoder): DoorDTO = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        var door: String? = null
        var opensAt: String? = null
        var closesAt: String? = null

        decodeLoop@ while(true) {
            when(val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@decodeLoop
                0 -> {
                    door = decodeStringElement(descriptor, index)
                    bitMask0 = bitMask0 or (1 shl index)
                }
                1 -> {
                    opensAt  = decodeStringElement(descriptor, index)
                    bitMask0 = bitMask0 or (1 shl index)
                }
                2 -> {
                    closesAt = decodeStringElement(descriptor, index)
                    bitMask0 = bitMask0 or (1 shl index)
                }
                else -> throw UnknownFieldException(index)
            }
        }

        DoorDTO(bitMask0, door, opensAt, closesAt)
    }

    override fun serialize(encoder: Encoder, value: DoorDTO) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.door)
            encodeStringElement(descriptor, 1, value.opensAt)
            encodeStringElement(descriptor, 2, value.closesAt)
        }
    }
}

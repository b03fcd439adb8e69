/*
 * Reads and writes SplitBody as a structure of a required Long id and a required string timeSplit.
 * Decoding walks element indices until the decoder is done and marks bit 0 or 1 for each element
 * read. It then passes the mask with the values to the SplitBody constructor that takes the mask.
 * Encoding writes both elements every time.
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
object SplitBodySerializer : GeneratedSerializer<SplitBody> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "place.psycho.prototype.adapters.gateways.bookings.SplitAPIGateway.SplitBody",
        generatedSerializer = SplitBodySerializer,
        elementsCount = 2
    ).apply {
        addElement("id", isOptional = false)
        addElement("timeSplit", isOptional = false)
    }

    /**
     * Listed in element order, Long then String, matching the indices 0 and 1 used in both decode
     * and encode.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Long.serializer(),
        String.serializer(),
    )

    override fun deserialize(decoder: Decoder): SplitBody = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        // id is a primitive Long, so it can't start as null and starts at 0 instead. Only bit 0 of
        // the mask tells an absent id apart from a real 0.
        var id: Long = 0
        var timeSplit: String? = null

        decodeLoop@ while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@decodeLoop
                0 -> {
                    id = decodeLongElement(descriptor, index)
                    bitMask0 = bitMask0 or (1 shl index)
                }
                1 -> {
                    timeSplit = decodeStringElement(descriptor, index)
                    bitMask0 = bitMask0 or (1 shl index)
                }
                else -> throw UnknownFieldException(index)
            }
        }

        SplitBody(bitMask0, id, timeSplit)
    }

    override fun serialize(encoder: Encoder, value: SplitBody) {
        encoder.encodeStructure(descriptor) {
            encodeLongElement(descriptor, 0, value.id)
            encodeStringElement(descriptor, 1, value.timeSplit)
        }
    }
}

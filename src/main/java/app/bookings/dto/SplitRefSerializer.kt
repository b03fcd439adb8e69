/*
 * Reads and writes SplitRef as a structure with a single required Long id. Decoding loops until
 * the decoder reports it is done, sets bit 0 when id is read, and builds SplitRef through the
 * constructor that takes the mask. Encoding always writes id.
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
object SplitRefSerializer : GeneratedSerializer<SplitRef> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "place.psycho.prototype.adapters.gateways.bookings.SplitAPIGateway.Ref",
        generatedSerializer = SplitRefSerializer,
        elementsCount = 1
    ).apply {
        // Required, so the descriptor reports id as a field that complete input must contain.
        addElement("id", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Long.serializer()
    )

    override fun deserialize(decoder: Decoder): SplitRef = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        // Starts at 0 because a Long can't be null. If id never appears, the mask stays 0, and the
        // constructor receives id = 0 together with that empty mask.
        var id: Long = 0

        decodeLoop@ while(true) {
            when(val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@decodeLoop
                0 -> {
                    id = decodeLongElement(descriptor, index)
                    bitMask0 = bitMask0 or (1 shl index)
                }
                else -> throw UnknownFieldException(index)
            }
        }

       SplitRef(bitMask0, id)
    }

    override fun serialize(encoder: Encoder, value: SplitRef) {
        encoder.encodeStructure(descriptor) {
            encodeLongElement(descriptor, 0, value.id)
        }
    }
}

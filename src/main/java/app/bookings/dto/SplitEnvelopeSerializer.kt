/*
 * Hand-written kotlinx.serialization serializer for SplitEnvelope. Its single required element,
 * "receipt", is delegated to SplitRefSerializer in both directions. Decoding reads elements until
 * DECODE_DONE, records receipt in seen, and throws the missing-field exception when receipt never
 * arrived. Encoding always writes receipt.
 */
package app.bookings.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object SplitEnvelopeSerializer : GeneratedSerializer<SplitEnvelope> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            serialName = "place.psycho.prototype.adapters.gateways.bookings.SplitAPIGateway.SplitEnvelope",
            generatedSerializer = this,
            elementsCount = 1,
        ).apply {
            addElement(
                name = "receipt", isOptional = false,
            )
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        SplitRefSerializer,
    )

    override fun deserialize(decoder: Decoder): SplitEnvelope {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Stays null until receipt is decoded; the check after the loop makes sure it is set
        // before index!! runs.
        var index: SplitRef? = null
        var seen = 0
        var decodeDone = true
        while (decodeDone) {
            when (val elementIndex = compositeDecoder.decodeElementIndex(
                descriptor = descriptor
            )) {
                CompositeDecoder.DECODE_DONE -> decodeDone = false

                0 -> {
                    index = compositeDecoder.decodeSerializableElement(
                        descriptor = descriptor,
                        index = elementIndex,
                        deserializer = SplitRefSerializer,
                        previousValue = index
                    )
                    // A plain assignment is enough because 1 is the only bit this structure uses.
                    // A repeated receipt passes the earlier value as previousValue and then
                    // replaces it.
                    seen = 1
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // "receipt" is required
        if ((seen and 1) != 1) {
            // Input {} leaves seen at 0, and 0 and 1 is 0, so the exception reports receipt.
            throwMissingFieldException(seen, 1, descriptor)
        }
        return SplitEnvelope(
            receipt = index!!,
        )
    }

    override fun serialize(encoder: Encoder, value: SplitEnvelope) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor = descriptor)
        // There is no null branch here because receipt is non-null.
        compositeEncoder.encodeSerializableElement(
            descriptor = descriptor,
            index = 0,
            serializer = SplitRefSerializer,
            value = value.receipt,
        )
        compositeEncoder.endStructure(descriptor = descriptor)
    }
}

/*
 * Hand-written kotlinx.serialization serializer for RefreshBody with two required string fields:
 * refreshToken at index 0 and deviceId at index 1. Decoding reads elements in whatever order the
 * format reports them and records each one in a bit mask. It fails through
 * throwMissingFieldException unless both bits are set. Encoding always writes both fields in index
 * order.
 */
package app.auth

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object RefreshBodySerializer : KSerializer<RefreshBody> {

    /**
     * The element order declared here fixes the indices that deserialize and serialize match on.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.auth.RefreshBody"
    ) {
        element<String>("refreshToken")
        element<String>("deviceId")
    }

    override fun deserialize(decoder: Decoder): RefreshBody {
        var refreshToken: String? = null
        var deviceId: String? = null
        // Bit 1 marks refreshToken and bit 2 marks deviceId; for example, input with only
        // refreshToken leaves seen = 1, and 1 and 3 != 3, so decoding fails.
        var seen = 0
        decoder.decodeStructure(descriptor) {
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        refreshToken = decodeStringElement(descriptor, index)
                        seen = seen or 1
                    }
                    1 -> {
                        deviceId = decodeStringElement(descriptor, index)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Both fields are required
        if ((seen and 3) != 3) {
            throwMissingFieldException(seen, 3, descriptor)
        }
        // These assertions cannot fail, because the mask check above proved that both fields were
        // decoded.
        return RefreshBody(refreshToken = refreshToken!!, deviceId = deviceId!!)
    }

    override fun serialize(encoder: Encoder, value: RefreshBody) =
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.refreshToken)
            encodeStringElement(descriptor, 1, value.deviceId)
        }
}

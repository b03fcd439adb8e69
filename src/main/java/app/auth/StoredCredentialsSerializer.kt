/*
 * Hand-written serializer for StoredCredentials with seven indexed elements: five required fields
 * and the nullable, optional firstName and lastName. Decoding accepts fields in any order the
 * format reports them, tracks each one as a bit in seen, and rejects input that lacks any of the
 * first five. Encoding always writes the required fields. It writes the names only when they are
 * non-null or the format asks for defaults, so a null name is normally left out and decodes back
 * to null.
 */
package app.auth

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object StoredCredentialsSerializer : KSerializer<StoredCredentials> {

    /**
     * The element order here defines indices 0 to 6, and both deserialize and serialize rely on
     * them, so reordering elements means updating both.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.auth.StoredCredentials"
    ) {
        element<String>("accessToken")
        element<Long>("accessExpires")
        element<String>("refreshToken")
        element<Long>("refreshExpires")
        element<String>("phone")
        element<String?>("firstName", isOptional = true)
        element<String?>("lastName", isOptional = true)
    }

    override fun deserialize(decoder: Decoder): StoredCredentials {
        var accessToken: String? = null
        // The Long fields start at 0 only as placeholders; the required-field check below
        // guarantees they were decoded before use.
        var accessExpires = 0L
        var refreshToken: String? = null
        var refreshExpires = 0L
        var phone: String? = null
        var firstName: String? = null
        var lastName: String? = null
        // Bit n stands for element index n, so all five required fields give 1+2+4+8+0x10 = 0x1f,
        // and the names add 0x20 and 0x40.
        var seen = 0
        decoder.decodeStructure(descriptor) {
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        accessToken = decodeStringElement(descriptor, index)
                        seen = seen or 1
                    }
                    1 -> {
                        accessExpires = decodeLongElement(descriptor, index)
                        seen = seen or 2
                    }
                    2 -> {
                        refreshToken = decodeStringElement(descriptor, index)
                        seen = seen or 4
                    }
                    3 -> {
                        refreshExpires = decodeLongElement(descriptor, index)
                        seen = seen or 8
                    }
                    4 -> {
                        phone = decodeStringElement(descriptor, index)
                        seen = seen or 0x10
                    }
                    5 -> {
                        // An explicit null decodes to null, which is the same result as leaving
                        // the field out.
                        firstName = decodeNullableSerializableElement(descriptor, index, String.serializer(), firstName)
                        seen = seen or 0x20
                    }
                    6 -> {
                        lastName = decodeNullableSerializableElement(descriptor, index, String.serializer(), lastName)
                        seen = seen or 0x40
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // The first five fields are required
        if ((seen and 0x1f) != 0x1f) {
            // Example: input lacking phone gives seen = 0x0f, and 0x0f and 0x1f = 0x0f != 0x1f, so
            // decoding throws a missing-field error.
            throwMissingFieldException(seen, 0x1f, descriptor)
        }
        return StoredCredentials(
            accessToken = accessToken!!,
            accessExpires = accessExpires,
            refreshToken = refreshToken!!,
            refreshExpires = refreshExpires,
            phone = phone!!,
            firstName = firstName,
            lastName = lastName
        )
    }

    override fun serialize(encoder: Encoder, value: StoredCredentials) =
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.accessToken)
            encodeLongElement(descriptor, 1, value.accessExpires)
            encodeStringElement(descriptor, 2, value.refreshToken)
            encodeLongElement(descriptor, 3, value.refreshExpires)
            encodeStringElement(descriptor, 4, value.phone)
            // shouldEncodeElementDefault is true when the format encodes defaults; otherwise a
            // null firstName is omitted, which matches the null it gets when decoded.
            if (shouldEncodeElementDefault(descriptor, 5) || value.firstName != null) {
                encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.firstName)
            }
            if (shouldEncodeElementDefault(descriptor, 6) || value.lastName != null) {
                encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.lastName)
            }
        }
}

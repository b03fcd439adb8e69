/*
 * Converts User to and from a kotlinx.serialization format, describing three optional elements
 * named data, paymentTokens and agreement. Decoding loops over the element indices the decoder
 * reports, keeps the latest value for each slot, and builds User once the decoder returns -1.
 * Encoding writes an element only when it is non-null or when the format asks for default values.
 * The token list serializer is taken from slot 1 of User's companion array, so both files must
 * agree on that slot.
 */
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.payment3

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object UserSerializer : GeneratedSerializer<User> {
    /**
     * Element order fixes the indices 0, 1 and 2 used by every branch and encode call below. All
     * three elements are marked optional, so an input with none of them decodes to a User whose
     * three fields are null.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.StateDTO.User", this, 3).apply {
        addElement("data", true)
        addElement("paymentTokens", true)
        addElement("agreement", true)
    }

    /**
     * This is a getter, so the companion array is read on every access. The cast holds only while
     * slot 1 holds a serializer for List<Token>.
     */
    @Suppress("UNCHECKED_CAST")
    private val paymentTokensSerializer: KSerializer<List<Token>>
        get() = User.childSerializers[1] as KSerializer<List<Token>>

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ProfileSerializer.nullable, paymentTokensSerializer.nullable, AgreementSerializer.nullable)

    override fun deserialize(decoder: Decoder): User = decoder.beginStructure(descriptor).let { d ->
        var data: Profile? = null
        var paymentTokens: List<Token>? = null
        var agreement: Agreement? = null

        var dk1 = 0
        var decodeDone = false

        while (!decodeDone) {
            // Indices 0 to 2 fill fields and -1 ends the loop. Any other index stops decoding with
            // UnknownFieldException.
            when (val index = d.decodeElementIndex(descriptor)) {
                0 -> {
                    dk1 = dk1 or 1
                    // The current value is passed as the previous value, which the decoder may use
                    // when the same element arrives more than once.
                    data = d.decodeNullableSerializableElement(descriptor, index, ProfileSerializer, data)
                }
                1 -> {
                    dk1 = dk1 or 2
                    paymentTokens = d.decodeNullableSerializableElement(descriptor, index, paymentTokensSerializer, paymentTokens)
                }
                2 -> {
                    dk1 = dk1 or 4
                    agreement = d.decodeNullableSerializableElement(descriptor, index, AgreementSerializer, agreement)
                }
                -1 -> decodeDone = true
                else -> throw UnknownFieldException(index)
            }
        }

        d.endStructure(descriptor)
        // Elements that were absent stay null, so no field is required for a User.
        User(data = data, paymentTokens = paymentTokens, agreement = agreement)
    }

    override fun serialize(encoder: Encoder, value: User) = encoder.beginStructure(descriptor).let { e ->
        User.let { companion ->
            if (e.shouldEncodeElementDefault(descriptor, 0) || value.data != null)
                // Example: when value.data is null and the format does not encode defaults,
                // element 0 is left out entirely rather than written as null.
                e.encodeNullableSerializableElement(descriptor, 0, ProfileSerializer, value.data)

            if (e.shouldEncodeElementDefault(descriptor, 1) || value.paymentTokens != null)
                e.encodeNullableSerializableElement(descriptor, 1, paymentTokensSerializer, value.paymentTokens)

            if (e.shouldEncodeElementDefault(descriptor, 2) || value.agreement != null)
                e.encodeNullableSerializableElement(descriptor, 2, AgreementSerializer, value.agreement)
        }
        // endStructure must follow the last element so that the format can close the object.
        e.endStructure(descriptor)
    }
}

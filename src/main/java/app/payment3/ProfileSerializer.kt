/*
 * Reads and writes Profile, whose single optional element agreementAcceptDate is a C_2 handled
 * through D_2. deserialize loops over the reported indices until DECODE_DONE and keeps null when
 * the element is absent. serialize omits the element while it is null, unless the format asks for
 * defaults. No bitmask is kept, because nothing is required.
 */
package app.payment3

import kotlinx.serialization.json.JsonPrimitive
import app.model3.D_2
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ProfileSerializer : GeneratedSerializer<Profile> {
    /**
     * A single element, marked optional by the true argument.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.StateDTO.Profile", ProfileSerializer, 1).apply {
        addElement("agreementAcceptDate", true)
    }
    override fun deserialize(decoder: Decoder): Profile {
        val composite = decoder.beginStructure(descriptor)
        var tmp0_agreementAcceptDate = null as JsonPrimitive?
        mloop@ while (true) {
            when (val i = composite.decodeElementIndex(descriptor)) {
                DECODE_DONE -> break@mloop
                // The nullable variant lets an explicit null in the input decode to null instead
                // of reaching D_2.
                0 -> tmp0_agreementAcceptDate = composite.decodeNullableSerializableElement(descriptor, 0, D_2, tmp0_agreementAcceptDate)
                else -> throw UnknownFieldException(i)
            }
        }
        composite.endStructure(descriptor)
        return Profile(
            agreementAcceptDate = tmp0_agreementAcceptDate,
        )
    }
    override fun serialize(encoder: Encoder, value: Profile) {
        val composite = encoder.beginStructure(descriptor)
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.agreementAcceptDate != null)
        composite.encodeNullableSerializableElement(descriptor, 0, D_2, value.agreementAcceptDate)
        composite.endStructure(descriptor)
    }
    /**
     * D_2.nullable matches the nullable decode and encode calls above and keeps the element
     * descriptor nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            D_2.nullable,
        )
    }
}

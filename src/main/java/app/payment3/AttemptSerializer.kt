/*
 * Converts Attempt to and from a four-element structure in which only id is required. deserialize
 * stores each element in a local as the format reports its index and records the required id in a
 * bitmask. After endStructure it refuses to build an Attempt if id never appeared. serialize
 * always writes id through D_2 and writes status, reason and refund only when they are set or when
 * defaults are requested. The element order in the descriptor, the decode branches and
 * childSerializers must stay aligned index for index.
 */
package app.payment3

import kotlinx.serialization.json.JsonPrimitive
import app.model3.D_2
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object AttemptSerializer : GeneratedSerializer<Attempt> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.StateDTO.Attempt", AttemptSerializer, 4).apply {
        // The second argument marks optionality: false makes id required, so input without it
        // fails to decode.
        addElement("id", false)
        addElement("status", true)
        addElement("reason", true)
        addElement("refund", true)
    }
    override fun deserialize(decoder: Decoder): Attempt {
        val composite = decoder.beginStructure(descriptor)
        // one bit per required element index that was decoded
        var seen = 0
        var tmp0_id = null as JsonPrimitive?
        var tmp1_status = null as String?
        var tmp2_reason = null as String?
        var tmp3_refund = null as String?
        mloop@ while (true) {
            when (val i = composite.decodeElementIndex(descriptor)) {
                DECODE_DONE -> break@mloop
                0 -> {
                    tmp0_id = composite.decodeSerializableElement(descriptor, 0, D_2, tmp0_id)
                    seen = seen or 1
                }
                1 -> tmp1_status = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), tmp1_status)
                2 -> tmp2_reason = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), tmp2_reason)
                3 -> tmp3_refund = composite.decodeNullableSerializableElement(descriptor, 3, String.serializer(), tmp3_refund)
                else -> throw UnknownFieldException(i)
            }
        }
        // Closes the structure after the last element, so the required-field check below runs only
        // on an object that has been read in full.
        composite.endStructure(descriptor)
        // If id is absent, seen stays 0 and 0 and 1 is 0, so throwMissingFieldException reports id
        // by name from the descriptor.
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        // The bitmask check above guarantees that tmp0_id was assigned, so the !! on id cannot
        // fail here.
        return Attempt(
            id = tmp0_id!!,
            status = tmp1_status,
            reason = tmp2_reason,
            refund = tmp3_refund,
        )
    }
    override fun serialize(encoder: Encoder, value: Attempt) {
        val composite = encoder.beginStructure(descriptor)
        // id has no default, so it is written unconditionally.
        composite.encodeSerializableElement(descriptor, 0, D_2, value.id)
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.status != null)
        composite.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.status)
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.reason != null)
        composite.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.reason)
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.refund != null)
        composite.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.refund)
        composite.endStructure(descriptor)
    }
    /**
     * Element serializers listed in descriptor index order; the descriptor was given this object
     * and takes its element descriptors from this array.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            D_2,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
        )
    }
}

/*
 * Converts CommentBody to and from a structure with a required long id and a required string
 * comment. Decoding records each element it reads in a two-bit mask and fails unless both bits are
 * set. Encoding always writes both elements because neither field can be null.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object CommentBodySerializer : GeneratedSerializer<CommentBody> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.bookings.BookingActionsAPIGateway.CommentBody", this, 2
    ).apply {
        addElement("id", false)
        addElement("comment", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Long.serializer(), String.serializer()
    )

    override fun deserialize(decoder: Decoder): CommentBody {
        val input = decoder.beginStructure(descriptor)
        // Bit 1 marks id and bit 2 marks comment, so a complete input ends with seen = 3.
        var seen = 0
        var id = 0L
        var comment: String? = null
        var done = false
        while (!done) {
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> {
                    id = input.decodeLongElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    comment = input.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(i)
            }
        }
        // With only id present, seen and 3 is 1, not 3, and throwMissingFieldException names
        // comment as missing.
        input.endStructure(descriptor)
        // both elements are required
        if ((seen and 3) != 3) throwMissingFieldException(seen, 3, descriptor)
        // The mask check guarantees that comment was read by decodeStringElement, which yields a
        // non-null string, so the !! here does not throw.
        return CommentBody(id, comment!!)
    }

    override fun serialize(encoder: Encoder, value: CommentBody) {
        val output = encoder.beginStructure(descriptor)
        output.encodeLongElement(descriptor, 0, value.id)
        output.encodeStringElement(descriptor, 1, value.comment)
        output.endStructure(descriptor)
    }
}

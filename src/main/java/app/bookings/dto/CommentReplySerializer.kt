/*
 * Converts CommentReply to and from a structure with a required long id and an optional, nullable
 * comment. Decoding sets a bit for each element it reads but demands only the id bit, so a missing
 * comment yields null. Encoding always writes id, and writes comment only when it is non-null or
 * when the format encodes defaults.
 */
package app.bookings.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object CommentReplySerializer : GeneratedSerializer<CommentReply> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.bookings.BookingActionsAPIGateway.CommentReply", this, 2
    ).apply {
        addElement("id", false)
        addElement("comment", true)
    }

    /**
     * The order must match the descriptor indices; the comment serializer is nullable so that an
     * explicit JSON null decodes to null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Long.serializer(), String.serializer().nullable
    )

    override fun deserialize(decoder: Decoder): CommentReply {
        val input = decoder.beginStructure(descriptor)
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
                    // The comment bit is recorded, but only the low bit is tested afterwards, so
                    // any accepted input ends with seen equal to 1 or 3.
                    comment = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), comment)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(i)
            }
        }
        // With seen = 2, meaning only comment was present, seen and 1 is 0 and
        // throwMissingFieldException reports id as missing.
        input.endStructure(descriptor)
        // only "id" is required
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        return CommentReply(id, comment)
    }

    override fun serialize(encoder: Encoder, value: CommentReply) {
        val output = encoder.beginStructure(descriptor)
        output.encodeLongElement(descriptor, 0, value.id)
        // When defaults are not encoded, CommentReply(7, null) writes only the id element.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.comment != null) {
            output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.comment)
        }
        output.endStructure(descriptor)
    }
}

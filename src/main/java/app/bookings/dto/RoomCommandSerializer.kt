/*
 * Hand-written kotlinx serializer for RoomCommand that writes roomId, duration and email as a
 * structure under a fixed serial name. On reading, it accepts the fields in any order, rejects
 * unknown indices and fails unless all three fields appeared.
 */
package app.bookings.dto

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

object RoomCommandSerializer : KSerializer<RoomCommand> {
    /**
     * The order of the elements defines indices 0, 1 and 2, which serialize and deserialize both
     * hard-code, so reordering them would swap fields.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.bookings.ProlongationAPIGateway.RoomCommand"
    ) {
        element<Int>("roomId")
        element<Int>("duration")
        element<String>("email")
    }

    override fun serialize(encoder: Encoder, value: RoomCommand) {
        encoder.encodeStructure(descriptor) {
            encodeIntElement(descriptor, 0, value.roomId)
            encodeIntElement(descriptor, 1, value.duration)
            encodeStringElement(descriptor, 2, value.email)
        }
    }

    @OptIn(InternalSerializationApi::class)
    override fun deserialize(decoder: Decoder): RoomCommand {
        // seen is a bitmask with 1 for roomId, 2 for duration and 4 for email; if only roomId and
        // email arrive it is 5, which fails the check for 7.
        var seen = 0
        var roomId = 0
        var duration = 0
        var email: String? = null
        decoder.decodeStructure(descriptor) {
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> {
                        roomId = decodeIntElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        duration = decodeIntElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        email = decodeStringElement(descriptor, 2)
                        seen = seen or 4
                    }
                    // DECODE_DONE is the only way out of the loop.
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        // All three fields are required.
        if ((seen and 7) != 7) {
            throwMissingFieldException(seen, 7, descriptor)
        }

        // checkNotNull cannot fail here, because bit 4 being set means email was assigned.
        return RoomCommand(
            roomId,
            duration,
            checkNotNull(email),
        )
    }
}

/*
 * Serializer for Occupied that writes room, start and end as three indexed elements. Decoding
 * takes elements in whatever order the format yields them and marks each one in a bit mask. It
 * fails if any of the three never appeared. Encoding always writes all three in index order. The
 * internal-API opt-in is required for GeneratedSerializer and throwMissingFieldException.
 */
@file:OptIn(InternalSerializationApi::class)

package app.persistence

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

object OccupiedSerializer : GeneratedSerializer<Occupied> {
    /**
     * Element order 0 to 2 here must match the index cases in deserialize and serialize and the
     * order of childSerializers.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("place.psycho.prototype.adapters.persistence.ScheduleFileStore.Occupied") {
            element<Int>("room")
            element<Long>("start")
            element<Long>("end")
        }

    /**
     * Primitive serializers in the same order as the descriptor's elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Int.serializer(), Long.serializer(), Long.serializer())

    override fun deserialize(decoder: Decoder): Occupied {
        val input = decoder.beginStructure(descriptor)

        // Bit i is set once element i has been read.
        var seen = 0

        // These zero values are never returned, because the mask check below rejects any input
        // that lacks a field.
        var room = 0

        var start = 0L

        var end = 0L

        // decodeElementIndex gives the next present element's index or DECODE_DONE, and a repeated
        // element overwrites the earlier value.
        while (true) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    room = input.decodeIntElement(descriptor, 0)
                    seen = seen or 1
                }

                1 -> {
                    start = input.decodeLongElement(descriptor, 1)
                    seen = seen or 2
                }

                2 -> {
                    end = input.decodeLongElement(descriptor, 2)
                    seen = seen or 4
                }

                CompositeDecoder.DECODE_DONE -> break

                else -> throw SerializationException("An unknown field for index $index")
            }
        }

        input.endStructure(descriptor)

        // All three fields are required. For example, input with only room and end leaves seen at
        // 0b101, so the exception reports start as missing.
        if ((seen and 0b111) != 0b111) throwMissingFieldException(seen, 0b111, descriptor)

        return Occupied(room, start, end)
    }

    /**
     * Every element is written unconditionally, since none has a default.
     */
    override fun serialize(encoder: Encoder, value: Occupied) {
        val output = encoder.beginStructure(descriptor)

        output.encodeIntElement(descriptor, 0, value.room)

        output.encodeLongElement(descriptor, 1, value.start)

        output.encodeLongElement(descriptor, 2, value.end)

        output.endStructure(descriptor)
    }
}

/*
 * Serializer for StoredSchedule made of three primitive elements and a list of Occupied. The list
 * element's descriptor and serializer both come from StoredSchedule.childSerializers[3], so the
 * schema and the codec for that list stay in step. All four elements are required, and decoding
 * tracks the ones it has read in a bit mask. Encoding writes all four in index order.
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

object StoredScheduleSerializer : GeneratedSerializer<StoredSchedule> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("place.psycho.prototype.adapters.persistence.ScheduleFileStore.StoredSchedule") {
            element<Long>("savedAt")
            element<Int>("roomGap")
            element<Int>("parkingGap")
            // This non-null assertion depends on index 3 of the companion array being set. The
            // other slots are null.
            element("occupied", StoredSchedule.childSerializers[3]!!.descriptor)
        }

    /**
     * This array has to match the descriptor order and reuse the same list serializer instance.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Long.serializer(), Int.serializer(), Int.serializer(), StoredSchedule.childSerializers[3]!!)

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): StoredSchedule {
        val input = decoder.beginStructure(descriptor)

        val childSerializers = StoredSchedule.childSerializers

        // Bit i is set once element i has been read.
        var seen = 0

        var savedAt = 0L

        var roomGap = 0

        var parkingGap = 0

        // occupied starts as null so the mask check, not a default empty list, decides whether the
        // input is valid.
        var occupied: List<Occupied>? = null

        while (true) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    savedAt = input.decodeLongElement(descriptor, 0)
                    seen = seen or 1
                }

                1 -> {
                    roomGap = input.decodeIntElement(descriptor, 1)
                    seen = seen or 2
                }

                2 -> {
                    parkingGap = input.decodeIntElement(descriptor, 2)
                    seen = seen or 4
                }

                3 -> {
                    // The cast is unchecked, but the serializer at index 3 is
                    // ListSerializer(OccupiedSerializer), so it yields a List<Occupied>.
                    occupied = input.decodeSerializableElement(descriptor, 3, childSerializers[3]!!, occupied) as List<Occupied>
                    seen = seen or 8
                }

                CompositeDecoder.DECODE_DONE -> break

                else -> throw SerializationException("An unknown field for index $index")
            }
        }

        input.endStructure(descriptor)

        // For example, input without parkingGap gives seen = 0b1011, which fails the check and
        // reports parkingGap as missing.
        if ((seen and 0b1111) != 0b1111) throwMissingFieldException(seen, 0b1111, descriptor)

        // occupied!! holds because bit 3 was set only after the list was assigned.
        return StoredSchedule(savedAt, roomGap, parkingGap, occupied!!)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: StoredSchedule) {
        val output = encoder.beginStructure(descriptor)

        val childSerializers = StoredSchedule.childSerializers

        output.encodeLongElement(descriptor, 0, value.savedAt)

        output.encodeIntElement(descriptor, 1, value.roomGap)

        output.encodeIntElement(descriptor, 2, value.parkingGap)

        // This cast restores the element type that the companion's star-typed array loses.
        output.encodeSerializableElement(descriptor, 3, childSerializers[3] as KSerializer<List<Occupied>>, value.occupied)

        output.endStructure(descriptor)
    }
}

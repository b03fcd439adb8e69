/*
 * Serializer for ActiveVisitSnapshot made of a write time and a list of rooms. The visits element
 * uses ActiveVisitSnapshot.CHILD_SERIALIZERS[1] for both its descriptor and its codec. Both
 * elements are required. Decoding accepts them in any order, tracks them in a bit mask, and
 * rejects input that lacks either one. Encoding writes writtenAt and then visits.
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

object ActiveVisitSnapshotSerializer : GeneratedSerializer<ActiveVisitSnapshot> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("place.psycho.prototype.adapters.persistence.ActiveVisitSnapshot") {
            element<Long>("writtenAt")
            // The non-null assertion relies on slot 1 of CHILD_SERIALIZERS being set.
            element("visits", ActiveVisitSnapshot.CHILD_SERIALIZERS[1]!!.descriptor)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Long.serializer(), ActiveVisitSnapshot.CHILD_SERIALIZERS[1]!!)

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): ActiveVisitSnapshot {
        val input = decoder.beginStructure(descriptor)

        val childSerializers = ActiveVisitSnapshot.CHILD_SERIALIZERS

        var writtenAt = 0L

        // visits stays null until read, so an absent list is caught by the mask check rather than
        // turned into an empty list.
        var visits: List<Visit>? = null

        // Bit i is set once element i has been read.
        var seen = 0

        while (true) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    writtenAt = input.decodeLongElement(descriptor, 0)
                    seen = seen or 1
                }

                1 -> {
                    // The cast is unchecked and trusts that the serializer at slot 1 produces a
                    // List<Visit>. The previous value is passed along in case the element repeats.
                    visits = input.decodeSerializableElement(descriptor, 1, childSerializers[1]!!, visits) as List<Visit>
                    seen = seen or 2
                }

                CompositeDecoder.DECODE_DONE -> break

                else -> throw SerializationException("An unknown field for index $index")
            }
        }

        input.endStructure(descriptor)

        // For example, input holding only writtenAt gives seen = 0b01, so the exception names
        // visits.
        if ((seen and 0b11) != 0b11) throwMissingFieldException(seen, 0b11, descriptor)

        // visits!! cannot throw here, because bit 1 was set right after assignment.
        return ActiveVisitSnapshot(writtenAt, visits!!)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: ActiveVisitSnapshot) {
        val output = encoder.beginStructure(descriptor)

        val childSerializers = ActiveVisitSnapshot.CHILD_SERIALIZERS

        output.encodeLongElement(descriptor, 0, value.writtenAt)

        // Slot 1 is cast back to a List<Visit> serializer so value.visits can be written.
        output.encodeSerializableElement(descriptor, 1, childSerializers[1] as KSerializer<List<Visit>>, value.visits)

        output.endStructure(descriptor)
    }
}
